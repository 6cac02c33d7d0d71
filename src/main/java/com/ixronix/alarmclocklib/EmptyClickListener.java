/*
 * Click listener held for a ToneListAdapter; its handler does nothing.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ToneListAdapter owner;

    EmptyClickListener(ToneListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

    }
}
