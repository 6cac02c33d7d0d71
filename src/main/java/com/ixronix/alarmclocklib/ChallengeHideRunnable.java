/*
 * Acts in two steps on one object: run cancels the pending timeout and starts two fades of equal
 * length, then the animator calls back onAnimationEnd, which logs and closes the dialog as passed.
 * The panel, the timeout runnable and the hint overlay are all reached through owner.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a solved quiz: like HideRunnable it cancels the timeout and fades the panel and the hint
 * overlay out over 300 ms, but the end of the fade finishes the dialog as passed.
 */
class ChallengeHideRunnable extends AnimatorListenerAdapter implements Runnable {
    final MathQuizDialog owner;

    ChallengeHideRunnable(MathQuizDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The timeout is cancelled so it cannot report a failure during the fade-out.
        owner.panel.removeCallbacks(owner.timeoutRunnable);
        final View hint = owner.findViewById(ResourceIds.viewHintOverlay);

        owner.panel.animate().alpha(0).setDuration(300).start();
        // Only the hint fade gets this listener, so onAnimationEnd runs once; giving it to the
        // panel fade as well would call finish twice.
        hint.animate().alpha(0).setDuration(300).setListener(this).start();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        PersistentLog.log("exiting math challenge");
        owner.finish(true);
    }
}
