/*
 * Runs one step of a tile flip: it shows the tile's hidden image and then animates tile index back
 * to full horizontal scale over the given duration.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ShowScaleRunnable implements Runnable {
    final FlipStepRunnable owner;
    final ChallengeView.ChallengeTile holder;
    final int  index;
    final long duration;

    ShowScaleRunnable(FlipStepRunnable owner, ChallengeView.ChallengeTile holder, int index, long duration) {
        this.owner    = owner;
        this.holder   = holder;
        this.index    = index;
        this.duration = duration;
    }

    @Override
    public void run() {
        holder.hiddenImage.setVisibility(View.VISIBLE);
        owner.challenge.tiles[index].animate().scaleX(1f).setDuration(duration).start();
    }
};
