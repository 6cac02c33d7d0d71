/*
 * Dialog click listener that takes no action; it keeps the vibration pattern handler passed to its
 * constructor.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class SettingsNoopListener implements DialogInterface.OnClickListener {
    final ActivitySettingsAlarm.VibePatternHandler handler;

    SettingsNoopListener(ActivitySettingsAlarm.VibePatternHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
