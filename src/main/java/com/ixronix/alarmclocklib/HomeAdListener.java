/*
 * Writes a log line when the home ad loads or fails to load, and changes nothing else.
 */
package com.ixronix.alarmclocklib;

class HomeAdListener extends com.google.android.gms.ads.AdListener {
	final ActivityHome home;
	HomeAdListener( ActivityHome home ) {
		this.home = home;
	}
	@Override public void onAdFailedToLoad( int errorCode ) {
		PersistentLog.log( "ad failed to load" );
	}
	@Override public void onAdLoaded() {
		PersistentLog.log( "ad loaded" );
	}
}
