/*
 * Listens to the MathQuizDialog panel's entry animation. Only the end event does anything: it
 * resets the dialog's animation state and starts the next question. Start, cancel and repeat are
 * ignored.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;

class AnimationEndReset implements Animator.AnimatorListener {
    final MathQuizDialog dialog;
    AnimationEndReset(MathQuizDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // animationState is cleared before nextQuestionRunnable runs, so that runnable sees the reset
        // state.
        dialog.animationState = 0;
        dialog.nextQuestionRunnable.run();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
