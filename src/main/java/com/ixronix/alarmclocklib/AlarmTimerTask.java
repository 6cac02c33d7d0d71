/*
 * Timer task that stops the given audio player's vibration when it runs.
 */
package com.ixronix.alarmclocklib;

import java.util.TimerTask;

class AlarmTimerTask extends TimerTask {
	final AlarmAudioPlayer service;
	AlarmTimerTask( AlarmAudioPlayer service ) { this.service = service; }
	@Override public void run() {
		service.stopVibration();
	}
}
