package com.ixronix.alarmclocklib;

import android.content.Intent;
import android.view.View;

class AlarmSettingsClickListener implements View.OnClickListener {
	final AlarmActivityHelper owner;

	AlarmSettingsClickListener(AlarmActivityHelper helper) {
		owner = helper;
	}

	@Override
	public void onClick(View view) {	// handler for settings button
		if (owner.alarm == null)
			return;

		// invoke alarm settings activity showing current alarm only
		AlarmUtils.usageStats.incrementCount(PopupManager.PopupKey.alarmSetSettingsCount);

		Intent settingsIntent = new Intent(owner.activity, ActivitySettingsAlarm.class);
		// The alarm id is sent under MAPPED_NUM_KEY so the settings screen shows only this alarm.
		settingsIntent.putExtra(ActivitySettingsAlarm.MAPPED_NUM_KEY, owner.alarm.getAlarmId());

		owner.activity.startActivity(settingsIntent);
		// Cleared after the settings activity is launched.
		owner.alarmMode = null;
	}
}
