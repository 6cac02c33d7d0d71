/*
 * Handles the challenge dialog outcome: a passed challenge disables the alarm, and a failed one
 * turns ducking off on the notifier.
 */
package com.ixronix.alarmclocklib;

class ChallengeResultCallback implements ChallengeDialog.ResultListener {
    final AlarmActivityHelper host;

    ChallengeResultCallback(AlarmActivityHelper host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean dismiss) {
        if (dismiss) {
            host.disableAlarm();
        } else {
            AlarmUtils.notifier.setDucked(false, "ActivityAlarmHelper.doChallenge");
        }
    }
}
