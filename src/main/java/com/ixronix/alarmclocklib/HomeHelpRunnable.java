package com.ixronix.alarmclocklib;

class HomeHelpRunnable implements Runnable {
	final ActivityHome home;
	HomeHelpRunnable( ActivityHome home ) { this.home = home; }
	@Override public void run() {
		// Help shows only if the clock tab is still current when this runs.
		if( ActivityHome.currentTab == ActivityHome.TAB_CLOCK ) {
			PopupManager.PopupContent text = AlarmUtils.usageStats.createPopup( home, PopupManager.PopupType.initialHelp, PopupManager.PopupScreen.fragmentClock );
			AlarmUtils.usageStats.showPopup( home, text );
		}
	}
}
