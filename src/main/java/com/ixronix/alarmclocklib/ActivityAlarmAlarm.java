/*
 * Forwards each step of the activity's life cycle to one AlarmActivityHelper, which is created in
 * onCreate and kept until onDestroy. Resume, pause, destroy and purchase results all go through
 * that helper, and the helper's resetIfNone decides whether Back may close the screen.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Alarm screen, started by AlarmScheduler.startRingingAlarm for every phase. All of the screen's
 * work is done by AlarmActivityHelper, which sets the content view itself; this activity only
 * passes its life cycle on.
 */
public class ActivityAlarmAlarm extends Activity {
	/**
	 * Set in onCreate, so every later callback can use it without a null check.
	 */
	AlarmActivityHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new AlarmActivityHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after a relaunch through CLEAR_TOP, so the screen follows the new phase.
		helper.resume();
	}

	@Override
	protected void onPause() {
		helper.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The helper releases the ad view and the flip sensor and commits usage stats before the
		// activity itself is torn down.
		helper.destroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of a purchase started from a house ad or the remove-ads hint
		helper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back leaves only the idle screen; while an alarm rings, snoozes or pre-alarms, the
		// screen stays until it is dismissed or snoozed.
		if (helper.resetIfNone()) {
			super.onBackPressed();
		}
	}
}
