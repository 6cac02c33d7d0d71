/*
 * Shows one card of the sequence per run, at index firstPick. The tile shrinks, changes face,
 * stays shown, then flips back, and an AdvanceRunnable is posted at the end of the step. Once
 * firstPick is past the end of the sequence, the auto-dismiss task is scheduled instead.
 */
package com.ixronix.alarmclocklib;

class FlipStepRunnable implements Runnable {
    final ChallengeView challenge;

    FlipStepRunnable(ChallengeView challenge) {
        this.challenge = challenge;
    }

    @Override
    public void run() {
        // One step is one eighth of the round time divided by scale; for example, 4000 ms at scale
        // 1 gives 500 ms.
        final long duration = (long)(challenge.roundTimeMs / 8L / challenge.scale);

        // mark final cycle before idle time is scheduled
        if (challenge.firstPick == challenge.sequence.length - 1) {
            challenge.acceptingTaps = true;
        }

        if (challenge.firstPick < challenge.sequence.length) {
            final int pos = challenge.sequence[challenge.firstPick];
            final ChallengeView.ChallengeTile tag = (ChallengeView.ChallengeTile)challenge.tiles[pos].getTag();

            // simulate flipping over the card
            challenge.tiles[pos].animate().scaleX(0.0f).setDuration(duration).start();
            challenge.tiles[pos].postDelayed(new ShowScaleRunnable(this, tag, pos, duration), duration);
            // Timeline with step d: shrink at 0, new face and regrow at d, shrink again at 6d,
            // restore at 7d. With d = 250 ms, the card is back after 1750 ms.
            challenge.tiles[pos].postDelayed(new ScaleOutRunnable(this, pos, duration), 6 * duration);
            challenge.tiles[pos].postDelayed(new ScaleInRunnable(this, tag, pos, duration), 7 * duration);
            // The advance is posted at the same moment as the restore, so the next card starts
            // only after this one is back.
            challenge.tiles[pos].postDelayed(new AdvanceRunnable(this), 7 * duration);

        } else {
            // Removing first leaves only one pending auto-dismiss, even if this branch runs more
            // than once.
            challenge.board.removeCallbacks(challenge.autoDismissRunnable);
            challenge.board.postDelayed(challenge.autoDismissRunnable, ChallengeView.autoDismissDelayMs);
        }
    }
}
