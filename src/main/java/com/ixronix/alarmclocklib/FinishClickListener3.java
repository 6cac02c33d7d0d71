/*
 * Button handler that finishes the ActivitySettingsGeneral it was given, closing that screen.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class FinishClickListener3 implements View.OnClickListener {

	final ActivitySettingsGeneral activity;

	FinishClickListener3(ActivitySettingsGeneral activity_) {
		activity = activity_;
	}
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
