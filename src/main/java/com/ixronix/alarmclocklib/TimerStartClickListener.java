package com.ixronix.alarmclocklib;

import android.view.View;

class TimerStartClickListener implements View.OnClickListener {
	final ActivityTimer timer;
	TimerStartClickListener( ActivityTimer timer ) { this.timer = timer; }
	public void onClick(View view) {
		// Writes the on ordinal into the push-to-stack setting before the preset cycles and the
		// display redraws.
		timer.timerPrefs.setInt(
				ActivityTimer.TimerPrefs.INDEX_PUSH_TO_STACK,
				AppSettings.OnOff.on.ordinal()
		);
		timer.cycleSelectedPreset();
		timer.updateDisplay( true, true );
	}
}
