/*
 * When run, cancels the audio player's vibrator and writes a quiet log line; a null vibrator means
 * there is nothing to stop.
 */
package com.ixronix.alarmclocklib;

import android.os.Vibrator;

class VibratorStopRunnable implements Runnable {
	final AlarmAudioPlayer service;
	VibratorStopRunnable( AlarmAudioPlayer service ) { this.service = service; }
	@Override public void run() {
		Vibrator vibrator = service.vibrator;
		if( vibrator != null ) {
			vibrator.cancel();
			PersistentLog.ignoreLog( "    (vibrator turned off)" );
		}
	}
}
