/*
 * Shows the splash layout and, after a short delay, runs HomeNavigator to move on. The delay is
 * 500 ms, or 300 ms once the start-count popup statistic is above 5. On pause it applies a plain
 * fade transition and sets ClockFragment.visibleFlag.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class ActivitySplashScreen extends Activity {
	
	private static int FAST_SPLASH_DELAY_MS = 300;

	private static int SPLASH_DELAY_MS = 500;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    PersistentLog.logAt(">ActivitySplashScreen.onCreate()", PersistentLog.NO_ID);
    	
	    setContentView( ResourceIds.splashLayout );
	    
		long delay = SPLASH_DELAY_MS;
		// A count of 6 or more uses the shorter delay; a count of exactly 5 still waits 500 ms.
		if (AlarmUtils.usageStats.getShownCount(PopupManager.PopupKey.startCount) > 5) {
			delay = FAST_SPLASH_DELAY_MS;
		}
		
		new Handler().postDelayed(
				new HomeNavigator(this), 
				delay );
	}
	
	@Override
    protected void onPause() {
    	super.onPause();

    	overridePendingTransition(R.anim.plain_fade_in, R.anim.plain_fade_out);

    	// Set on every pause of the splash screen, including the one when navigation leaves it.
    	ClockFragment.visibleFlag = true;
    }

}
