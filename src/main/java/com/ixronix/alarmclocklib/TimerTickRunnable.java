package com.ixronix.alarmclocklib;

class TimerTickRunnable implements Runnable {
	final ActivityTimer timer;
	TimerTickRunnable( ActivityTimer timer ) { this.timer = timer; }
	@Override public void run() {
		int[] hms = timer.remainingHms();
		timer.updateDisplay( false, true );
		// Reschedules every 1000 ms until hours, minutes and seconds are all zero. At zero the
		// screen takes the look of the timer's state (stopped once the end time has passed).
		if(( hms[0]==0 ) && ( hms[1]==0 ) && ( hms[2] == 0 )) {
			timer.showRunState( true );
			return;
		}
		timer.tickHandler.postDelayed( this, 1000 );
	}
}
