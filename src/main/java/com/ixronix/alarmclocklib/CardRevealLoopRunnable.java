/*
 * Flips every tile listed in the challenge sequence at once. Each tile shrinks to zero width, and
 * a CardFadeRunnable posted after the same delay changes its face and grows it back.
 */
package com.ixronix.alarmclocklib;

class CardRevealLoopRunnable implements Runnable {
    final ChallengeView challenge;

    CardRevealLoopRunnable(ChallengeView challenge) {
        this.challenge = challenge;
    }

    @Override
    public void run() {
        // Each half of the flip takes an eighth of the round time divided by scale; roundTimeMs
        // 4000 and scale 2 give 250 ms.
        final long duration = (long)(challenge.roundTimeMs / 8L / challenge.scale);

        for (int i = 0; i < challenge.sequence.length; i++) {
            final int pos = challenge.sequence[i];
            final ChallengeView.ChallengeTile tag = (ChallengeView.ChallengeTile)challenge.tiles[pos].getTag();

            // simulate flipping over the card
            challenge.tiles[pos].animate().scaleX(0.0f).setDuration(duration).start();
            challenge.tiles[pos].postDelayed(new CardFadeRunnable(this, tag, pos, duration), duration);
        }
    }
}
