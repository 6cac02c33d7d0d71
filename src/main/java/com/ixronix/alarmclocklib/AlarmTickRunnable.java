/*
 * Runs one tick of the alarm screen clock. It first ends the alarm once its give-up time has
 * passed. Otherwise it redraws the snooze view with the current time and posts helper.refreshTask
 * again after 1000 ms.
 */
package com.ixronix.alarmclocklib;

import java.util.Calendar;

class AlarmTickRunnable implements Runnable {
    final AlarmActivityHelper helper;

    AlarmTickRunnable(AlarmActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();

        // The end time is derived from when ringing started. Returning here also skips the repost
        // at the bottom.
        if (helper.alarmMode == AlarmScheduler.AlarmState.alarm && now.getTimeInMillis() > helper.alarm.getAlarmEndTime(helper.alarm.getRingingStartedTime())) {
            PersistentLog.log("disabling alarm because of give up time");
            helper.disableAlarm();
            return;
        }

        helper.currentMinute = now.get(Calendar.MINUTE);

        int hourField = AlarmUtils.is24HourMode(helper.activity) ? Calendar.HOUR_OF_DAY : Calendar.HOUR;

        // The fifth argument is true while snoozeLimitTime is still more than 15 seconds ahead of
        // now.
        helper.snoozeView.setTime(now.get(hourField), helper.currentMinute, now.get(Calendar.SECOND), 5 * 60, (AlarmActivityHelper.snoozeLimitTime > System.currentTimeMillis() + 15 * 1000), false);

        helper.handler.postDelayed(helper.refreshTask, 1000);
    }
}
