/*
 * Ends the memory challenge as failed: logs that the user gave up, then calls finish(false) on the
 * owner's challengeView.
 */
package com.ixronix.alarmclocklib;

/** Logs give-up and calls finishChallenge(false). */
class GiveUpChallengeRunnable implements Runnable {

	final HideAnimationRunnable owner;

	GiveUpChallengeRunnable(HideAnimationRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PersistentLog.log("exiting memory challenge, giving up");
		owner.challengeView.finish(false);
	}
}
