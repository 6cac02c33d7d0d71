/*
 * Runnable that starts a 500 ms accelerate-decelerate ValueAnimator feeding 0 to 1 into the
 * picker's AnimatedHandEvaluator. No update listener is attached, so any visible change comes from
 * that evaluator.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

class PickerAnimationStarter implements Runnable {
    final PickerPreDrawListener picker;

    PickerAnimationStarter(PickerPreDrawListener circle) {
        picker = circle;
    }

    @Override
    public void run() {
        ValueAnimator fadeAnim = ValueAnimator.ofObject(picker.picker.new AnimatedHandEvaluator(), 0, 1);
        fadeAnim.setDuration(500);
        fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnim.start();
    }
}
