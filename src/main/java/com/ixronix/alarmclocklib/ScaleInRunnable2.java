package com.ixronix.alarmclocklib;

import android.view.View;

class ScaleInRunnable2 implements Runnable
{
    final ChallengeRunnable owner;
    final ChallengeView.ChallengeTile tag;
    final int index;
    final long duration;

    ScaleInRunnable2(ChallengeRunnable challengeRunnable, ChallengeView.ChallengeTile tileTag, int index, long duration)
    {
        this.owner = challengeRunnable;
        this.tag = tileTag;
        this.index = index;
        this.duration = duration;
    }

    @Override
    public void run()
    {
        // The hidden image is revealed before the tile grows back over the same duration it took
        // to shrink.
        this.tag.hiddenImage.setVisibility(View.VISIBLE);
        this.owner.host.tiles[this.index].animate().scaleX(1.0f).setDuration(this.duration).start();
    }
}
