/*
 * Fades disableView over 500 ms and reposts itself every 2000 ms while clockView.handler is
 * non-null; a null handler ends the loop at the next run.
 */
package com.ixronix.alarmclocklib;

class PeriodicRefreshRunnable implements Runnable {

	final AlarmActivityHelper clockView;

	PeriodicRefreshRunnable(AlarmActivityHelper clockView) {
		this.clockView = clockView;
	}

	@Override
	public void run() {
		clockView.disableView.animateFade(500L);
		if (clockView.handler != null)
			clockView.handler.postDelayed(this, 2000L);
	}
}
