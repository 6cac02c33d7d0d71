/*
 * On a dialog click, turns alarm vibration on in the given settings, refreshes the visibility of
 * list items titled with the vibration string, then runs onDone.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class VibeDialogClickListener implements DialogInterface.OnClickListener {
    final ActivitySettingsAlarm.VibePatternHandler handler;
    final PairPreferences settings;
    final ArrayAdapter adapter;
    final Runnable onDone;

    VibeDialogClickListener(ActivitySettingsAlarm.VibePatternHandler handler, PairPreferences settings, ArrayAdapter adapter, Runnable onDone) {
        this.handler = handler;
        this.settings = settings;
        this.adapter = adapter;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.setInt(AppSettings.AlarmField.alarmVibeEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
        // The adapter must be an ItemArrayAdapter or the cast throws. Items are matched by their
        // displayed title, so every item with that title is refreshed.
        for (int i = 0; i < ((ItemArrayAdapter) adapter).items.length; i++) {
            if (handler.activity.getString(R.string.s_vibe_vibration).equals(((ItemArrayAdapter) adapter).items[i].title)) {
                ((ItemArrayAdapter) adapter).items[i].refreshVisibility();
            }
        }
        // Runs only after the setting and the refresh are done.
        onDone.run();
    }
}
