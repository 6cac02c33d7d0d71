/*
 * Steps the picker's alarm time forward one minute on a 12-hour clock and redraws. Example: 11:59
 * pm wraps the minute to 0 and the hour to 12, which flips pm to am, giving 12:00 am; 12:59
 * becomes 1:00 with no flip.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class MinuteIncrementListener implements View.OnClickListener {
    final ActivityPickerTimeCircle picker;

    MinuteIncrementListener(ActivityPickerTimeCircle picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.alarmMinute++;
        if (picker.alarmMinute == 60) {
            picker.alarmMinute = 0;
            picker.alarmHour++;
            if (picker.alarmHour == 13)
                picker.alarmHour = 1;
            if (picker.alarmHour == 12)
                picker.ampm = picker.ampm == AlarmState.AmPm.am ? AlarmState.AmPm.pm : AlarmState.AmPm.am;
        }
        picker.updateDisplay(true, true);
    }
}
