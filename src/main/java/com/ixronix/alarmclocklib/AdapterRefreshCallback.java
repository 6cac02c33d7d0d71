package com.ixronix.alarmclocklib;

/**
 * Refreshes the owning tone list when a purchase reports an update; onSuccess changes nothing.
 */
class AdapterRefreshCallback implements PurchaseManager.PurchaseListener {
    final PreviousButtonClickListener owner;

    AdapterRefreshCallback(PreviousButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onUpdated(String newValue) {
        owner.parent.notifyDataSetChanged();
    }
}
