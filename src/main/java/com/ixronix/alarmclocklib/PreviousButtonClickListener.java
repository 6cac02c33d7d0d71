/*
 * Click handler for a tone list row. It starts a purchase of the track at position - 1 for the
 * adapter player's type, and AdapterRefreshCallback refreshes the list when the purchase reports a
 * change.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class PreviousButtonClickListener implements View.OnClickListener {
    final ToneListAdapter parent;
    final int position;

    PreviousButtonClickListener(ToneListAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlarmUtils.settingsStore.purchase(parent.activity, parent.player.getType(), parent.player.getTrackName(position - 1),
                new AdapterRefreshCallback(this));
    }
}
