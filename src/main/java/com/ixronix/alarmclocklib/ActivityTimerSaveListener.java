/*
 * Click handler that stops the running ActivityTimer, sets the push-to-stack preference to off,
 * shows the stopped state, and redraws the display using the time that was left.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ActivityTimerSaveListener implements View.OnClickListener {
    final ActivityTimer timer;

    ActivityTimerSaveListener(ActivityTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(View v) {
        timer.timerPrefs.setInt(ActivityTimer.TimerPrefs.INDEX_PUSH_TO_STACK, AppSettings.OnOff.off.ordinal());
        timer.stopTimer();
        timer.showRunState(false);
        timer.hms = timer.remainingHms();
        timer.updateDisplay(true, true);
    }
}
