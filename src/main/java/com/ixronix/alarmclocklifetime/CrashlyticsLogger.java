/*
 * Forwards the library's message sink callbacks to Crashlytics as non-fatal exception reports,
 * crash-log lines and per-topic string keys.
 */
package com.ixronix.alarmclocklifetime;

import com.crashlytics.android.Crashlytics;
import com.ixronix.alarmclocklib.MessageSink;

public class CrashlyticsLogger extends MessageSink {
	@Override
	public void onException(Exception e) {
		Crashlytics.logException(e);
	}

	@Override
	public void onMessage(String message) {
		Crashlytics.log(message);
	}

	@Override
	public void onMessageWithDetail(String topic, String detail) {
		Crashlytics.setString(topic, detail);
	}

}
