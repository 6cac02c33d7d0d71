package com.ixronix.alarmclocklib;

/**
 * Any purchase result, whatever its string, clears ads on the confirming host.
 */
class DialogCallback implements PurchaseManager.PurchaseListener
{
    final ConfirmClickListener owner;

    DialogCallback(ConfirmClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onResult(String s)
    {
        this.owner.host.clearAds();
    }

}
