/*
 * Purchase listener for ConfirmClickListener. onLoaded does nothing, and any reported change,
 * whatever its string, clears the host's ads.
 */
package com.ixronix.alarmclocklib;

class DialogCallback implements Callbacks.Listener
{
    final ConfirmClickListener owner;

    DialogCallback(ConfirmClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onLoaded()
    {

    }

    @Override
    public void onChanged(String s)
    {
        this.owner.host.clearAds();
    }

}
