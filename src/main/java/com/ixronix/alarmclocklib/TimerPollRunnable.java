package com.ixronix.alarmclocklib;

// polls to keep the timer's end time up to date
class TimerPollRunnable implements Runnable {
	final ActivityTimer timer;
	TimerPollRunnable( ActivityTimer timer ) { this.timer = timer; }
	@Override public void run() {
		if( !timer.isRunning()) { timer.updateEndTimeLabel(); }
		// All pending work on resumeHandler is cleared first, so one tickRunnable is queued, 5000
		// ms out.
		timer.resumeHandler.removeCallbacksAndMessages( null );
		timer.resumeHandler.postDelayed( timer.tickRunnable, 5000 );
	}
}
