/*
 * Start-button handler for ActivityTimer. When all three hms entries are zero, it shows a warning
 * dialog and does not start. Otherwise it enables the timer state, starts the timer, updates the
 * run-state view and saves the current preset.
 */
package com.ixronix.alarmclocklib;

import android.app.AlertDialog;
import android.view.View;

class StartButtonListener implements View.OnClickListener {

    final ActivityTimer timer;

    StartButtonListener(ActivityTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(View v) {
        // Example: hms {0,0,0} shows the warning, while {0,0,1} starts the timer.
        if ((timer.hms[0] == 0) &&
                (timer.hms[1] == 0) &&
                (timer.hms[2] == 0)) {
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(timer).create();
            alertDialog.setMessage(timer.getString(R.string.timer_zero_warning));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, timer.
                    getString(android.R.string.ok), new DismissListener(this));

            alertDialog.show();
        } else {
            timer.timerState.enabled = true;
            timer.startTimer();
            timer.showRunState(false);
            timer.saveCurrentPreset();
        }
    }
}
