/*
 * Advances the memory challenge by one step, using state shared on the ChallengeView host. The
 * tile that sequence names at position secondPick shrinks to zero width, then ScaleInRunnable2
 * reveals its hidden image and grows it back. When secondPick is the last sequence index, the
 * round ends: phase rises, taps stop, flipBackRunnable is posted, and then either winRunnable or
 * the next round follows.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;

class ChallengeRunnable implements Runnable
{
    final ChallengeView host;

    ChallengeRunnable(ChallengeView memoryGameDialog)
    {
        this.host = memoryGameDialog;
    }

    @Override
    public void run() {
        // secondPick must be a valid index into sequence, and the value found there must be a
        // valid index into tiles.
        int sequencedTileIndex = this.host.sequence[this.host.secondPick];
        final ChallengeView.ChallengeTile tag = (ChallengeView.ChallengeTile) this.host.tiles[sequencedTileIndex].getTag();
        // Each half of the flip lasts an eighth of roundTimeMs divided by scale, so roundTimeMs
        // 4000 and scale 1 give 500 ms and the tile is back at full width after 1000 ms.
        long perTileMs = (long) (this.host.roundTimeMs / 8L / this.host.scale);
        this.host.tiles[sequencedTileIndex].animate().scaleX(0.0f).setDuration(perTileMs).start();
        this.host.tiles[sequencedTileIndex].postDelayed(new ScaleInRunnable2(this, tag, sequencedTileIndex, perTileMs), perTileMs);
        if (this.host.secondPick == this.host.sequence.length - 1) {
            this.host.phase++;
            this.host.acceptingTaps = false;
            // Waiting 2 * perTileMs lets the last tile's shrink and grow finish before the tiles
            // flip back.
            this.host.board.postDelayed(this.host.flipBackRunnable, 2 * perTileMs);
            // Once phase reaches roundsToWin, winRunnable runs after 4 * perTileMs and no
            // further round is started.
            if (this.host.phase == this.host.roundsToWin) {
            	Activity ac  = this.host.activity;
                AlarmUtils.showToast(ac, ac.getString(R.string.challenge_win_all), false, false);
                this.host.tiles[sequencedTileIndex].postDelayed(this.host.winRunnable, 4 * perTileMs);
                return;
            }

            // Progress toast in the form "phase of roundsToWin", followed by the next round
            // after 1200 ms.
            AlarmUtils.showToast(this.host.activity, this.host.activity.getString(R.string.challenge_win) + " " + this.host.phase + " " + this.host.activity.getString(R.string.challenge_win_of) + " " + this.host.roundsToWin, false, false);
            this.host.board.postDelayed(this.host.nextRoundRunnable, 1200);
        }
    }
}
