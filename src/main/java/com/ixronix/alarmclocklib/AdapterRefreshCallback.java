package com.ixronix.alarmclocklib;

/**
 * Refreshes the owning tone list when a purchase reports an update; onLoaded changes nothing.
 */
class AdapterRefreshCallback implements Callbacks.Listener {
    final PreviousButtonClickListener owner;

    AdapterRefreshCallback(PreviousButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onChanged(String newValue) {
        owner.parent.notifyDataSetChanged();
    }
}
