/*
 * Closes the alarm settings screen when its view is clicked, by finishing the activity it was
 * given.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final ActivitySettingsAlarm activity;

    FinishClickListener2(ActivitySettingsAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
