/*
 * Animator listener that runs the given action only when an animation ends, and only if that
 * action is not null; start, cancel and repeat do nothing.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;

class CompletionAnimatorListener implements Animator.AnimatorListener {
    final AlarmListAdapter owner;
    final Runnable endAction;

    CompletionAnimatorListener(AlarmListAdapter adapter, Runnable action) {
        owner = adapter;
        endAction = action;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the action still runs when the
        // animation is cancelled.
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
