/*
 * Moves an alarm into the group picked in the dialog, using the clicked item position directly as
 * the group number. reorderAlarm is asked for the row the alarm will take, the group field is
 * written, the dialog is cancelled, and the adapter is rebuilt from AlarmsFragment.getAlarmIds().
 * The list then scrolls if that row is off screen.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

/** Moves the alarm to the selected group. */
class GroupSelectListener implements DialogInterface.OnClickListener {

	final GroupPickerClickListener owner;

	GroupSelectListener(GroupPickerClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int newGroup) {

		// reorderAlarm runs while the alarm still holds its old group.
		int targetRow = AlarmUtils.reorderAlarm(
			AlarmUtils.alarmDb.alarmSettings[owner.row.alarmIndex],
			AppSettings.AlarmField.group.ordinal(),
			owner.row.alarmIndex,
			newGroup);

		AlarmUtils.alarmDb.alarmSettings[owner.row.alarmIndex].setInt(
			AppSettings.AlarmField.group.ordinal(),
			newGroup);

		dialog.cancel();
		owner.listAdapter.clear();
		owner.listAdapter.addAll(AlarmsFragment.getAlarmIds());
		owner.listAdapter.notifyDataSetChanged();

		// scroll to the moved alarm if it is outside the visible range
		targetRow++;
		// targetRow is one past the value reorderAlarm returned. Either test puts that row at the
		// top of the list.
		if (targetRow < ((AlarmsFragment) owner.listAdapter.fragment).getListView().getFirstVisiblePosition())
			((AlarmsFragment) owner.listAdapter.fragment).getListView().setSelectionFromTop(targetRow, 0);
		if (targetRow > ((AlarmsFragment) owner.listAdapter.fragment).getListView().getLastVisiblePosition())
			((AlarmsFragment) owner.listAdapter.fragment).getListView().setSelectionFromTop(targetRow, 0);
	}
}
