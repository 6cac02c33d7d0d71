/*
 * Records a delete on the adapter: action delete, state shrinkOldAlarm and the clicked row as
 * focusedRow. It logs the delete and calls notifyDataSetChanged; no alarm data is changed here.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

/** Marks the row's alarm for deletion and refreshes the list. */
class RemoveAlarmClickListener implements View.OnClickListener {

	final AlarmListAdapter owner;
	final AlarmListAdapter.RowHolder item;

	RemoveAlarmClickListener(AlarmListAdapter owner, AlarmListAdapter.RowHolder item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		PersistentLog.log(">alarm " + item.alarmIndex + " deleted");
		owner.action = AlarmListAdapter.ItemAction.delete;
		owner.state = AlarmListAdapter.PanelState.shrinkOldAlarm;
		owner.focusedRow = item.rowIndex;
		owner.notifyDataSetChanged();
	}
}
