package com.ixronix.alarmclocklib;

// polls to keep the timer's end time up to date
class TimerPollRunnable implements Runnable {
	final ActivityTimer timer;
	TimerPollRunnable( ActivityTimer timer ) { this.timer = timer; }
	@Override public void run() {
		if( !timer.isRunning()) { timer.updateEndTimeLabel(); }
		// All pending work on pollHandler is cleared first, so one pollRunnable is queued, 5000
		// ms out.
		timer.pollHandler.removeCallbacksAndMessages( null );
		timer.pollHandler.postDelayed( timer.pollRunnable, 5000 );
	}
}
