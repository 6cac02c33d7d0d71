package com.ixronix.alarmclocklib;

class AlarmGiveUpRunnable implements Runnable {
	final AlarmAudioPlayer service;
	final AlarmBase alarm;
	// ---------- constructor ---------------
	AlarmGiveUpRunnable( AlarmAudioPlayer service, AlarmBase alarm ) {
		this.service = service;
		this.alarm = alarm;
	}
	@Override public void run() {
		// The give-up path stops audio first. With a null alarm the alarm is not disabled.
		service.stop( "ServiceAudio.playAlarm give up time", false );
		if( alarm != null ) { alarm.disableAlarm( System.currentTimeMillis()); }
	}
}
