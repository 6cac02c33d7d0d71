package com.ixronix.alarmclocklib;

import android.view.View;

import com.ixronix.alarmclocklib.AppEnums.GeneralField;
import com.ixronix.alarmclocklib.AppEnums.WidgetTheme;

class WhiteClickListener implements View.OnClickListener {
    final ActivityClockConfig activity;

    WhiteClickListener(ActivityClockConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlarmUtils.alarmDb.generalSettings.setValue(GeneralField.widgetTheme.ordinal(), WidgetTheme.white.ordinal());
        activity.refresh();
    }
}
