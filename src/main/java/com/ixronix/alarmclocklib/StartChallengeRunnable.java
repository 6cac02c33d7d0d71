/*
 * Runs after a successful swipe. When alarmIndex is 0 or more, it starts the challenge if that
 * alarm's challengeEnabled is on and disables the alarm otherwise; an index of -1 or below logs an
 * error and disables.
 */
package com.ixronix.alarmclocklib;

/**
 * Starts the challenge or disables the alarm after the swipe.
 */
class StartChallengeRunnable implements Runnable {

	final ClockSwipeTouchListener owner;

	StartChallengeRunnable(ClockSwipeTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		int alarmIndex = owner.clockView.alarmIndex;
		if (alarmIndex > -1) {
			if (AlarmUtils.alarmDb.alarmSettings[alarmIndex].getIndex(
				AppSettings.AlarmField.challengeEnabled.ordinal()) ==
				AppSettings.OnOff.on.ordinal()) {
				owner.clockView.startChallenge();
			} else {
				owner.clockView.disableAlarm();
			}
		} else {
			PersistentLog.logError("disabled alarm #-1", 20);
			owner.clockView.disableAlarm();
		}
	}
}
