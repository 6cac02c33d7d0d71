/*
 * Animator listener that puts its target view back to full opacity and normal scale when the
 * animation ends or is cancelled, so an interrupted fade or zoom does not leave the view faded or
 * shrunk.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;
import android.view.View;

class ViewResetListener implements Animator.AnimatorListener {
    final AlarmListAdapter owner;
    final View             target;

    ViewResetListener(AlarmListAdapter owner, View view) {
        this.owner  = owner;
        this.target = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        target.setAlpha(1f);
        target.setScaleX(1f);
        target.setScaleY(1f);
    }



    @Override public void onAnimationEnd(Animator animation) {
        target.setAlpha(1f);
        target.setScaleX(1f);
        target.setScaleY(1f);
    }

    @Override public void onAnimationRepeat(Animator animation) {}
    @Override public void onAnimationStart (Animator animation) {}
}
