/*
 * Click listener that closes the time-picker activity by calling finish on it, whichever view was
 * tapped.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ActivityPickerTimeCircle picker;

    FinishClickListener(ActivityPickerTimeCircle picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.finish();
    }
}
