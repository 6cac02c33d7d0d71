/*
 * Handles an insert button in the alarm list by marking the row after which an alarm goes in and
 * redrawing the list.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class InsertButtonClickListener implements View.OnClickListener {
    final AlarmListAdapter adapter;

    InsertButtonClickListener(AlarmListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.state = AlarmListAdapter.PanelState.shrinkButtons;
        // The button's tag must hold the row index as an Integer, or the cast throws.
        adapter.pendingRow = (Integer) v.getTag();
        PersistentLog.log(">insert button pressed after alarm " + (Integer) v.getTag());
        // Redraws the list so the adapter can apply the shrinkButtons state.
        adapter.notifyDataSetChanged();
    }
}
