/*
 * Applies the minute value picked for the current alarm's snooze. 0 turns snooze off, a non-zero
 * value turns it on and stores it as snoozeLimit, and a non-zero value while already on only
 * replaces the limit. Whatever was picked, the alarm is then disabled as of now, all alarms go
 * through rescheduleAlarm(-1), and the list is redrawn.
 */
package com.ixronix.alarmclocklib;

import android.widget.ArrayAdapter;

/**
 * Callback invoked when the user picks a snooze limit; 0 disables snooze.
 */
class SnoozeChoiceListener implements MinutePickerDialog.OffsetCallback {

	final ActivitySettingsAlarm.SnoozeLimitHandler parent;
	final ArrayAdapter adapter;

	SnoozeChoiceListener(ActivitySettingsAlarm.SnoozeLimitHandler parent, ArrayAdapter adapter) {
		this.parent = parent;
		this.adapter = adapter;
	}

	@Override
	public boolean apply(AlarmState.AlarmKind kind, int newValue) {

		// The stored snoozeEnabled flag is read before any write, so the branch reflects the state
		// at entry.
		boolean wasEnabled = false;
		if (AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].getIndex(
			AppSettings.AlarmField.snoozeEnabled.ordinal()) == AppSettings.OnOff.on.ordinal())
			wasEnabled = true;

		// Picking 0 while snooze is already off matches no branch, yet still reaches the disable
		// and reschedule.
		if (newValue == 0 && wasEnabled) {
			// user chose "disabled"
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setInt(
				AppSettings.AlarmField.snoozeEnabled.ordinal(),
				AppSettings.OnOff.off.ordinal());

			// Items whose title equals the s_snooze string refresh their visibility; the adapter
			// must be an ItemArrayAdapter.
			for (int idx = 0; idx < ((ItemArrayAdapter) adapter).items.length; ++idx) {
				if (parent.owner.getString(R.string.s_snooze).equals(
				    ((ItemArrayAdapter) adapter).items[idx].title))
					((ItemArrayAdapter) adapter).items[idx].refreshVisibility();
			}

		} else if (newValue != 0 && !wasEnabled) {
			// snooze enabled with a limit
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setInt(
				AppSettings.AlarmField.snoozeEnabled.ordinal(),
				AppSettings.OnOff.on.ordinal());

			// The limit is stored as a decimal string, so 10 becomes "10".
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setString(
				AppSettings.AlarmField.snoozeLimit.ordinal(),
				String.valueOf(newValue));

			for (int idx = 0; idx < ((ItemArrayAdapter) adapter).items.length; ++idx) {
				if (parent.owner.getString(R.string.s_snooze).equals(
				    ((ItemArrayAdapter) adapter).items[idx].title))
					((ItemArrayAdapter) adapter).items[idx].refreshVisibility();
			}

		} else if (newValue != 0) {
			// user changed the snooze limit
			AlarmUtils.alarmDb.alarmSettings[parent.owner.alarmIndex].setString(
				AppSettings.AlarmField.snoozeLimit.ordinal(),
				String.valueOf(newValue));
		}

		// findAlarmById is given alarmIndex; false is returned on every path.
		AlarmUtils.alarmRegistry.findAlarmById(parent.owner.alarmIndex).disableAlarm(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		adapter.notifyDataSetChanged();
		return false;
	}
}
