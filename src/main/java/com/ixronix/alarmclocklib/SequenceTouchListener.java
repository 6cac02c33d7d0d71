/*
 * Every touch on a tile restarts the auto-dismiss timer, even while taps are refused. On release,
 * secondPick advances, and the tile's index is checked against that sequence entry to run the
 * right- or wrong-tap action.
 */
package com.ixronix.alarmclocklib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touch events on the sequence tiles.
 */
class SequenceTouchListener implements View.OnTouchListener {

	final ChallengeView owner;

	SequenceTouchListener(ChallengeView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {

		// Removing before posting leaves a single pending auto-dismiss.
		owner.board.removeCallbacks(owner.autoDismissRunnable);
		owner.board.postDelayed(owner.autoDismissRunnable, owner.autoDismissDelayMs);

		if (!owner.acceptingTaps)
			return false;

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// secondPick is advanced before the check. Once it reaches sequence.length, further
			// releases do nothing but are still consumed.
			owner.secondPick++;

			if (owner.secondPick < owner.sequence.length) {
				int tappedIndex = ((ChallengeView.ChallengeTile) view.getTag()).index;
				if (tappedIndex == owner.sequence[owner.secondPick]) {
					owner.rightTapRunnable.run();
				} else {
					// Each wrong tap shrinks scale by 20 percent: 1.0 becomes 0.8, then 0.64.
					owner.scale = owner.scale * 0.8f;
					owner.wrongTapRunnable.run();
				}
			}
		}

		return true;
	}
}
