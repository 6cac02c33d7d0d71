/*
 * Flips one weekday in an alarm's day mask when its button is tapped, stores the new mask and
 * rebuilds the day buttons. The mask has one character per day, with 'X' meaning on and any other
 * character off; the tapped view's tag gives the day index.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class DayToggleListener implements View.OnClickListener {
    final LinearLayout dayRow;
    final int alarmIndex;
    final Activity activity;
    final int reloadCode;

    DayToggleListener(LinearLayout dayRow, int alarmIndex, Activity activity, int reloadCode) {
        this.dayRow = dayRow;
        this.alarmIndex = alarmIndex;
        this.activity = activity;
        this.reloadCode = reloadCode;
    }

    @Override
    public void onClick(View v) {
        int day = (Integer) v.getTag();
        // The row's tag records the most recently tapped day.
        dayRow.setTag(day);
        String newDays;

        String oldDays =
                AlarmUtils.alarmDb.alarmSettings[alarmIndex].
                        getValue(AppSettings.AlarmField.days.ordinal());
        // Example: oldDays "X.X....", day 2 turns its 'X' into '.', giving "X......"; tapping day
        // 0 next would leave no 'X', so the guard below keeps "X......".
        String s = oldDays.substring(day, day + 1).equals("X") ? "." : "X";
        if (day == 0)
            newDays = s + oldDays.substring(1);
        else if (day == 6)
            newDays = oldDays.substring(0, day) + s;
        else
            newDays = oldDays.substring(0, day) + s + oldDays.substring(day + 1);

        // Don't let the day selection become empty (all off)
        if (!newDays.contains("X"))
            newDays = oldDays;

        AlarmUtils.alarmDb.alarmSettings[alarmIndex].setString(AppSettings.AlarmField.days.ordinal(), newDays);

        AlarmUtils.setupDayButtons(activity, alarmIndex, reloadCode);
    }
}
