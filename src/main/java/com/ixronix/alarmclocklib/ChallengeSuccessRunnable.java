/*
 * Last step of a successful memory challenge: writes a log line, then calls finish(true) on the
 * ChallengeView reached through HideOverlayRunnable.
 */
package com.ixronix.alarmclocklib;

/** Logs success and calls finishChallenge(true). */
class ChallengeSuccessRunnable implements Runnable {

	final HideOverlayRunnable owner;

	ChallengeSuccessRunnable(HideOverlayRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PersistentLog.log("exiting memory challenge");
		owner.owner.finish(true);
	}
}
