/*
 * Makes the holder's hidden image invisible, then animates the horizontal scale of the host
 * challenge's tile at index back to 1 over duration ms, the reverse of ScaleOutRunnable's collapse
 * to 0.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class ScaleInRunnable implements Runnable {
    final FlipStepRunnable host;
    final ChallengeView.ChallengeTile holder;
    final int index;
    final long duration;

    ScaleInRunnable(FlipStepRunnable host, ChallengeView.ChallengeTile holder, int index, long duration) {
        this.host = host;
        this.holder = holder;
        this.index = index;
        this.duration = duration;
    }

    @Override
    public void run() {
        holder.hiddenImage.setVisibility(View.INVISIBLE);
        host.challenge.tiles[index].animate()
                .scaleX(1f)
                .setDuration(duration)
                .start();
    }
}
