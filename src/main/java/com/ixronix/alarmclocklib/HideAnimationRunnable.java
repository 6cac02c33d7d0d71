/*
 * Fades the challenge board and its dim layer to transparent over 300 ms, then runs
 * GiveUpChallengeRunnable after the same 300 ms delay.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class HideAnimationRunnable implements Runnable {
    final ChallengeView challengeView;

    HideAnimationRunnable(ChallengeView challengeView) {
        this.challengeView = challengeView;
    }

    @Override
    public void run() {
        // The pending auto-dismiss is cancelled so it cannot fire during or after the fade.
        challengeView.board.removeCallbacks(challengeView.autoDismissRunnable);

        final View dim = challengeView.findViewById(ResourceIds.challengeDim);
        challengeView.board.animate().alpha(0.0f).setDuration(300).start();

        challengeView.board.postDelayed(new GiveUpChallengeRunnable(this), 300);
        dim.animate().alpha(0.0f).setDuration(300).start();
    }
}
