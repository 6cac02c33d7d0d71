/*
 * Applies the minute offset picked for the current alarm's pre-alarm: 0 turns it off, and a
 * non-zero value turns it on and stores the offset. A non-zero value while it is already on only
 * replaces the offset. After any choice, the alarm is disabled as of now, rescheduleAlarm(-1) is
 * called, and the list is redrawn.
 */
package com.ixronix.alarmclocklib;

import android.widget.ArrayAdapter;

/**
 * Callback invoked when the user picks a pre-alarm offset; 0 disables the pre-alarm.
 * Mirrors SnoozeChoiceListener — same structure, different alarm fields.
 */
class PreAlarmChoiceListener implements MinutePickerDialog.OffsetCallback {

	final ActivitySettingsAlarm.PreAlarmOffsetHandler parent;
	final ArrayAdapter adapter;

	PreAlarmChoiceListener(ActivitySettingsAlarm.PreAlarmOffsetHandler parent, ArrayAdapter adapter) {
		this.parent = parent;
		this.adapter = adapter;
	}

	@Override
	public boolean apply(AlarmState.AlarmKind kind, int newValue) {

		// wasEnabled is read before any write, so the branch follows the state from before this
		// call.
		boolean wasEnabled = false;
		if (AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].getIndex(
			AppSettings.AlarmField.preAlarmEnabled.ordinal()) == AppSettings.OnOff.on.ordinal())
			wasEnabled = true;

		// Picking 0 while the pre-alarm is already off stores nothing, yet the disable and
		// reschedule below still run.
		if (newValue == 0 && wasEnabled) {
			// user chose "disabled"
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setInt(
				AppSettings.AlarmField.preAlarmEnabled.ordinal(),
				AppSettings.OnOff.off.ordinal());

			// Only items titled with s_pre_alarm are refreshed after the enabled flag flips; the
			// adapter must be an ItemArrayAdapter.
			for (int idx = 0; idx < ((ItemArrayAdapter) adapter).items.length; ++idx) {
				if (parent.owner.getString(R.string.s_pre_alarm).equals(
				    ((ItemArrayAdapter) adapter).items[idx].title))
					((ItemArrayAdapter) adapter).items[idx].refreshVisibility();
			}

		} else if (newValue != 0 && !wasEnabled) {
			// pre-alarm enabled with an offset
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setInt(
				AppSettings.AlarmField.preAlarmEnabled.ordinal(),
				AppSettings.OnOff.on.ordinal());

			// The offset is stored as a decimal string, so 15 becomes "15".
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setString(
				AppSettings.AlarmField.preAlarmOffset.ordinal(),
				String.valueOf(newValue));

			for (int idx = 0; idx < ((ItemArrayAdapter) adapter).items.length; ++idx) {
				if (parent.owner.getString(R.string.s_pre_alarm).equals(
				    ((ItemArrayAdapter) adapter).items[idx].title))
					((ItemArrayAdapter) adapter).items[idx].refreshVisibility();
			}

		} else if (newValue != 0) {
			// user changed the offset value
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setString(
				AppSettings.AlarmField.preAlarmOffset.ordinal(),
				String.valueOf(newValue));
		}

		// Runs on every path, with the alarm found by alarmIndex; the return value is false on
		// every path.
		AlarmUtils.alarmRegistry.findAlarmById(parent.owner.alarmIndex).disableAlarm(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		adapter.notifyDataSetChanged();
		return false;
	}
}
