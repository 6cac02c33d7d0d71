package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Dialog button handler that writes alarmEnabled on to the alarm settings, refreshes the tone row
 * in the adapter, then runs the completion callback.
 */
class ToneResetClickListener implements DialogInterface.OnClickListener {

	final ActivitySettingsAlarm.VibrationConfirmHandler parent;
	final PairPreferences settings;
	final ArrayAdapter toneAdapter;
	final Runnable onDone;
	/**
	 * toneAdapter must actually be an ItemArrayAdapter; the casts in onClick throw
	 * ClassCastException otherwise.
	 */
	ToneResetClickListener(ActivitySettingsAlarm.VibrationConfirmHandler parent_, PairPreferences settings_, ArrayAdapter toneAdapter_, Runnable onDone_) { 
		parent = parent_;
		settings = settings_;
		toneAdapter = toneAdapter_;
		onDone = onDone_;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Enable alarm
		settings.setInt(AppSettings.AlarmField.alarmEnabled.ordinal(), AppSettings.OnOff.on.ordinal());

		// Reset tone
		for(int i = 0; i < ((ItemArrayAdapter)toneAdapter).items.length; ++i) {
			// Compares each item title with the localized s_tone string; every match is refreshed,
			// and if none matches nothing is refreshed.
			if (parent.owner.getString(R.string.s_tone).equals(((ItemArrayAdapter)toneAdapter).items[i].title)) {
				((ItemArrayAdapter)toneAdapter).items[i].refreshVisibility();
			}
		}
		
		// Runs unconditionally after the write and the refresh, so onDone must not be null.
		onDone.run();
	}

}
