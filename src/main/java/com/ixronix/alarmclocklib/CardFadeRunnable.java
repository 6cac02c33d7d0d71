/*
 * Second half of a card flip: when the tile has shrunk to zero width, its hidden-image overlay is
 * made invisible and the tile grows back to full width over the same duration.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class CardFadeRunnable implements Runnable {
    final CardRevealLoopRunnable outer;
    final ChallengeView.ChallengeTile tag;
    final int index;
    final long duration;

    CardFadeRunnable(CardRevealLoopRunnable outer, ChallengeView.ChallengeTile tag, int index, long duration) {
        this.outer = outer;
        this.tag = tag;
        this.index = index;
        this.duration = duration;
    }

    @Override
    public void run() {
        tag.hiddenImage.setVisibility(View.INVISIBLE);
        outer.challenge.tiles[index].animate().scaleX(1.0f).setDuration(duration).start();
    }
}
