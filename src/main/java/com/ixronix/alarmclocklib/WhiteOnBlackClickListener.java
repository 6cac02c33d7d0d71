/*
 * Saves the white-on-black widget theme in the general settings and refreshes the clock
 * configuration screen.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

import com.ixronix.alarmclocklib.AppSettings.GeneralField;
import com.ixronix.alarmclocklib.AppSettings.WidgetTheme;

class WhiteOnBlackClickListener implements View.OnClickListener {
    final ActivityClockConfig activity;

    WhiteOnBlackClickListener(ActivityClockConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlarmUtils.alarmDb.generalSettings.setInt(GeneralField.widgetTheme.ordinal(), WidgetTheme.whiteOnBlack.ordinal());
        // Refreshing after the write lets the screen show the newly saved theme.
        activity.refresh();
    }
}
