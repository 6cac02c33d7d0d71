/*
 * Fills the library's two static hooks, the message sink and the audio provider, before calling
 * AlarmUtils.initialize, so both are already set when it runs.
 */
package com.ixronix.alarmclocklifetime;

import android.app.Application;

import com.ixronix.alarmclocklib.AlarmUtils;
import com.ixronix.alarmclocklib.ResourceIds;

/**
 * The app module's start: hands the library its crash-report sink and the app's content, then
 * starts the model.
 */
public class AlarmClockApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AlarmUtils.messageSink = new CrashlyticsLogger();
		ResourceIds.audioProvider = new LifetimeAudioProvider();
		AlarmUtils.initialize(this);
	}
}
