package com.ixronix.alarmclocklib;

import android.view.View;

class InsertButtonClickListener implements View.OnClickListener {
    final AlarmListAdapter activity;

    InsertButtonClickListener(AlarmListAdapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.state = AlarmListAdapter.PanelState.shrinkButtons;
        // The button tag must hold an Integer row index, or the cast throws. The row list then
        // redraws in the shrink state.
        activity.pendingRow = (Integer) v.getTag();
        PersistentLog.log(">insert button pressed after alarm " + (Integer) v.getTag());
        activity.notifyDataSetChanged();
    }
}
