/*
 * Its whole effect is being launched: onCreate calls finish before any content view is set, so
 * nothing is ever drawn.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by ServiceAudio when the app's task is swiped away, so the process is brought back to
 * the foreground while an alarm may ring. It shows nothing and finishes at once.
 */
public class ActivityDummy extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
