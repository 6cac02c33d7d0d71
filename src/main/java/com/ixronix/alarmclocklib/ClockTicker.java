/*
 * Self-rescheduling clock tick for ClockFragment. Each run refreshes the date labels, sets the
 * clock view to the current hour, minute and second, and refreshes the alarm label. It then posts
 * itself on the fragment's handler to run again 1000 ms later, so one post keeps it ticking until
 * it is removed from that handler.
 */
package com.ixronix.alarmclocklib;

import java.util.Calendar;

class ClockTicker implements Runnable {
    final ClockFragment host;

    ClockTicker(ClockFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.updateDateLabels();
        Calendar calendar = Calendar.getInstance();
        boolean is24HrMode = AlarmUtils.is24HourMode(host.getActivity());
        // HOUR gives 0 to 11 and HOUR_OF_DAY gives 0 to 23, so at 15:07 the clock gets 3 in
        // 12-hour mode and 15 in 24-hour mode.
        int mode = is24HrMode ? Calendar.HOUR_OF_DAY : Calendar.HOUR;
        host.clockView.setTime(calendar.get(mode),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                300, false, is24HrMode);
        host.updateAlarmLabel();
        host.handler.postDelayed(this, 1000);
    }
}
