/*
 * Opens alarm settings for the alarm in the registry's timer slot. It passes that alarm's id under
 * MAPPED_NUM_KEY and counts the action in usage stats.
 */
package com.ixronix.alarmclocklib;

import android.content.Intent;
import android.view.View;

import com.ixronix.alarmclocklib.PopupManager.PopupKey;

class TimerSettingsClickListener implements View.OnClickListener {
	final ActivityTimer timer;
	TimerSettingsClickListener( ActivityTimer timer ) { this.timer = timer; }
	public void onClick(View view) {
		// The timer's alarm is found at the ordinal of SlotType.timer in the registry array.
		AlarmBase alarm = AlarmUtils.alarmRegistry.alarms[ AlarmScheduler.SlotType.timer.ordinal()];
		AlarmUtils.usageStats.incrementCount( PopupKey.alarmSetSettingsCount);
		Intent intent = new Intent( timer, ActivitySettingsAlarm.class );
		intent.putExtra( ActivitySettingsAlarm.MAPPED_NUM_KEY, alarm.getAlarmId());
		timer.startActivity( intent );
	}
}
