/*
 * Click handler for an alarm row that asks the adapter to update that row's expansion. It passes
 * false, -1 and true, plus a CopyAlarmRunnable built on this listener.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ExpandClickListener implements View.OnClickListener
{
    final AlarmListAdapter owner;
    final AlarmListAdapter.RowHolder item;

    ExpandClickListener(AlarmListAdapter alarmListAdapter, AlarmListAdapter.RowHolder rowHolder)
    {
        this.owner = alarmListAdapter;
        this.item = rowHolder;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.updateExpansion(this.item, false, -1, true, new CopyAlarmRunnable(this));
    }
}
