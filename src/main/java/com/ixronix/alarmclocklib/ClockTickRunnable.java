/*
 * Each run shows the current time on the fragment's clock view, redraws it, refreshes the alarm
 * label and then reposts nextTick one second later on the fragment's handler.
 */
package com.ixronix.alarmclocklib;

import java.util.Calendar;

class ClockTickRunnable implements Runnable {
    final ClockFragment fragment;
    final Runnable nextTick;

    ClockTickRunnable(ClockFragment fragment, Runnable nextTick) {
        this.fragment = fragment;
        this.nextTick = nextTick;
    }

    @Override
    public void run() {
        final Calendar now = Calendar.getInstance();
        final boolean use24 = AlarmUtils.is24HourMode(fragment.getActivity());

        // In 12-hour mode Calendar.HOUR gives 0–11, so noon and midnight arrive as 0; HOUR_OF_DAY
        // gives 0–23.
        fragment.clockView.setTime(
                now.get(use24 ? Calendar.HOUR_OF_DAY : Calendar.HOUR),
                now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND),
                1000L,
                true,
                use24);

        fragment.clockView.invalidate();
        fragment.updateAlarmLabel();

        fragment.handler.postDelayed(nextTick, 1000L);
    }
}
