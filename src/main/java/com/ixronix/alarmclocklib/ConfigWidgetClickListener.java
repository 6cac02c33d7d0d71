/*
 * Dialog button listener that passes ActivityClockConfig and the widget type to
 * AlarmUtils.settingsStore.open, with a null third argument. It ignores which dialog or button was
 * clicked.
 */
package com.ixronix.alarmclocklib;

import android.content.DialogInterface;

import com.ixronix.alarmclocklib.Callbacks.WidgetType;

class ConfigWidgetClickListener implements DialogInterface.OnClickListener {
    final ActivityClockConfig activity;

    ConfigWidgetClickListener(ActivityClockConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlarmUtils.settingsStore.open(activity, WidgetType.widget, null);
    }
}
