/*
 * Dialog click listener that takes no action when clicked; it only keeps the vibration-confirm
 * handler passed to its constructor.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

class AlarmSettingsNoopListener implements DialogInterface.OnClickListener {
    final ActivitySettingsAlarm.VibrationConfirmHandler handler;

    AlarmSettingsNoopListener(ActivitySettingsAlarm.VibrationConfirmHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
