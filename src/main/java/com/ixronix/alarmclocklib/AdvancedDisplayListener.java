/*
 * Handles the answer to the advanced display dialog. Whatever button was pressed, since `which` is
 * never read, it stores keepOn as the alarm's alertDisplay value in prefs. It then refreshes the
 * settings list entry titled with s_advanced_display and finally runs onDone.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/** Handles "Enable advanced display?" dialog answer. */
class AdvancedDisplayListener implements DialogInterface.OnClickListener {

	final ActivitySettingsAlarm.VibePatternHandler parent;
	final PairPreferences prefs;
	final ArrayAdapter adapter;
	final Runnable onDone;

	AdvancedDisplayListener(ActivitySettingsAlarm.VibePatternHandler parent,
			PairPreferences prefs, ArrayAdapter adapter, Runnable onDone) {
		this.parent = parent;
		this.prefs = prefs;
		this.adapter = adapter;
		this.onDone = onDone;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		prefs.setInt(
			AppSettings.AlarmField.alertDisplay.ordinal(),
			AppSettings.AlertDisplay.keepOn.ordinal());

		// The adapter must be an ItemArrayAdapter or the cast throws ClassCastException; every
		// item whose title matches is refreshed, not only the first.
		for (int idx = 0; idx < ((ItemArrayAdapter) adapter).items.length; ++idx) {
			if (parent.owner.getString(R.string.s_advanced_display).equals(
			    ((ItemArrayAdapter) adapter).items[idx].title))
				((ItemArrayAdapter) adapter).items[idx].refreshVisibility();
		}

		onDone.run();
	}
}
