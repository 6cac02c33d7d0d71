package com.ixronix.alarmclocklib;

class AlarmGiveUpRunnable implements Runnable {
	final AlarmAudioPlayer service;
	final AlarmBase callback;
	// ---------- constructor ---------------
	AlarmGiveUpRunnable( AlarmAudioPlayer service, AlarmBase callback ) {
		this.service = service;
		this.callback = callback;
	}
	@Override public void run() {
		// The give-up path stops audio first. With a null callback the alarm is not disabled.
		service.stop( "ServiceAudio.playAlarm give up time", false );
		if( callback != null ) { callback.disableAlarm( System.currentTimeMillis()); }
	}
}
