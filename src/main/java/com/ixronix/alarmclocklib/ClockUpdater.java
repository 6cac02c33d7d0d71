/*
 * One-shot clock refresh for ClockFragment that does the same work as ClockTicker. It passes 1000
 * where ClockTicker passes 300 as the fourth setTime argument. Instead of reposting itself, it
 * posts nextTick after 1000 ms, so it runs once and then hands the ticking over.
 */
package com.ixronix.alarmclocklib;

import java.util.Calendar;

class ClockUpdater implements Runnable {
    final ClockFragment host;
    final Runnable nextTick;

    ClockUpdater(ClockFragment host, Runnable nextTick) {
        this.host = host;
        this.nextTick = nextTick;
    }

    @Override
    public void run() {
        host.updateDateLabels();
        Calendar calendar = Calendar.getInstance();
        boolean is24HrMode = AlarmUtils.is24HourMode(host.getActivity());
        int mode = is24HrMode ? Calendar.HOUR_OF_DAY : Calendar.HOUR;
        host.clockView.setTime(calendar.get(mode),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                1000, false, is24HrMode);
        host.updateAlarmLabel();
        host.handler.postDelayed(nextTick, 1000);
    }
}
