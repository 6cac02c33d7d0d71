package com.ixronix.alarmclocklib;

import android.app.Activity;

class AlarmChallengeCallback implements SnoozeSensorListener.SnoozeCallback {
    final AlarmActivityHelper helper;

    AlarmChallengeCallback(AlarmActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onMotion(float force) {
    }

    @Override
    public void onSnooze() {
        // snoozing is only possible until the snooze limit
        if (AlarmActivityHelper.snoozeLimitTime > System.currentTimeMillis() + 15000L) {
            long nextOn = Long.valueOf(AlarmUtils.alarmDb.generalSettings.getValue(AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal()));
            // A last broadcast due within the next minute silently blocks the snooze. A
            // non-numeric stored value makes Long.valueOf throw NumberFormatException.
            if (nextOn - System.currentTimeMillis() > AlarmBase.MINUTE_MILLIS || System.currentTimeMillis() > nextOn) {
                helper.snoozeAlarm();
                return;
            }
        } else {
            Activity host = helper.activity;
            AlarmUtils.showToast(host, host.getString(R.string.snooze_limit_reached), true, false);
        }
        // A refused flip: the sensor stopped itself before calling here, so a new one listens on.
        helper.snoozeSensor = new SnoozeSensorListener(helper.activity, this, false);
    }
}
