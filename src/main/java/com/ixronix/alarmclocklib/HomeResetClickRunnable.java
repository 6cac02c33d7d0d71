/*
 * When run, shows the home screen's bottom ad again with no click listener.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class HomeResetClickRunnable implements Runnable {
	final ActivityHome home;
	HomeResetClickRunnable( ActivityHome home ) { this.home = home; }
	@Override public void run() {
		home.showBottomAd( (View.OnClickListener) null );
	}
}
