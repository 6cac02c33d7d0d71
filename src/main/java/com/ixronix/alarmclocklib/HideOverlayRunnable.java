package com.ixronix.alarmclocklib;

import android.view.View;

/**
 * Ends the memory challenge: cancels the auto-dismiss, fades out the board
 * and the background, then hands off to ChallengeSuccessRunnable.
 */
class HideOverlayRunnable implements Runnable {

	final ChallengeView owner;

	HideOverlayRunnable(ChallengeView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Cleared first so SequenceTouchListener ignores taps during the fade.
		owner.acceptingTaps = false;
		// Stops the pending auto-dismiss from firing after the challenge ends.
		owner.board.removeCallbacks(owner.autoDismissRunnable);
		View bgView = owner.findViewById(ResourceIds.challengeBackground);
		owner.board.animate().alpha(0.0f).scaleX(0.5f).scaleY(0.5f)
			.setDuration(500L).start();
		bgView.animate().alpha(0.0f).setDuration(400L).start();
		// The delay equals the board fade, so success follows the finished animation.
		owner.board.postDelayed(new ChallengeSuccessRunnable(this), 500L);
	}
}
