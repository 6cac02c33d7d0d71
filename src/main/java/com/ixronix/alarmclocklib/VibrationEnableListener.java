/*
 * Whatever button is pressed, turns on alarmVibeEnabled, then sets alertDisplay to keepOn in
 * prefs. After each write it refreshes the matching list entry, vibration first and advanced
 * display second, and it finally runs onDone. The second write and refresh match
 * AdvancedDisplayListener.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Handles "Enable Vibration?" dialog answer.
 */
class VibrationEnableListener implements DialogInterface.OnClickListener {

	final ActivitySettingsAlarm.VibePatternHandler parent;
	final PairPreferences prefs;
	final ArrayAdapter adapter;
	final Runnable onDone;

	VibrationEnableListener(ActivitySettingsAlarm.VibePatternHandler parent,
			PairPreferences prefs, ArrayAdapter adapter, Runnable onDone) {
		this.parent = parent;
		this.prefs = prefs;
		this.adapter = adapter;
		this.onDone = onDone;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		prefs.setInt(
			AppSettings.AlarmField.alarmVibeEnabled.ordinal(),
			AppSettings.OnOff.on.ordinal());

		// The adapter must be an ItemArrayAdapter; every item titled with the s_vibe_vibration
		// string, resolved through parent.owner, is refreshed.
		for (int idx = 0; idx < ((ItemArrayAdapter) adapter).items.length; ++idx) {
			if (parent.owner.getString(R.string.s_vibe_vibration).equals(
			    ((ItemArrayAdapter) adapter).items[idx].title))
				((ItemArrayAdapter) adapter).items[idx].refreshVisibility();
		}

		// enable "keep on" display setting
		prefs.setInt(
			AppSettings.AlarmField.alertDisplay.ordinal(),
			AppSettings.AlertDisplay.keepOn.ordinal());

		for (int idx = 0; idx < ((ItemArrayAdapter) adapter).items.length; ++idx) {
			if (parent.owner.getString(R.string.s_advanced_display).equals(
			    ((ItemArrayAdapter) adapter).items[idx].title))
				((ItemArrayAdapter) adapter).items[idx].refreshVisibility();
		}

		// onDone runs last, after both settings are written and both entries refreshed.
		onDone.run();
	}
}
