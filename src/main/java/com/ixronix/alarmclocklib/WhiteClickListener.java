/*
 * Saves the white widget theme in the general settings and refreshes the clock configuration
 * screen.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

import com.ixronix.alarmclocklib.AppSettings.GeneralField;
import com.ixronix.alarmclocklib.AppSettings.WidgetTheme;

class WhiteClickListener implements View.OnClickListener {
    final ActivityClockConfig activity;

    WhiteClickListener(ActivityClockConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The theme is stored by enum ordinal, so reordering WidgetTheme would change what saved
        // values mean.
        AlarmUtils.alarmDb.generalSettings.setInt(GeneralField.widgetTheme.ordinal(), WidgetTheme.white.ordinal());
        activity.refresh();
    }
}
