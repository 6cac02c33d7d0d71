/*
 * Steps the picker's alarm time back one minute on a 12-hour clock and redraws. Example: 12:00 am
 * wraps the minute to 59 and the hour to 11, which flips am to pm, giving 11:59 pm; 1:00 becomes
 * 12:59 with no flip.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class MinuteDecrementListener implements View.OnClickListener {
    final ActivityPickerTimeCircle picker;

    MinuteDecrementListener(ActivityPickerTimeCircle picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.alarmMinute--;
        if (picker.alarmMinute == -1) {
            picker.alarmMinute = 59;
            picker.alarmHour--;
            if (picker.alarmHour == 0)
                picker.alarmHour = 12;
            if (picker.alarmHour == 11)
                picker.ampm = picker.ampm == AlarmState.AmPm.am ? AlarmState.AmPm.pm : AlarmState.AmPm.am;
        }
        picker.updateDisplay(true, true);
    }
}
