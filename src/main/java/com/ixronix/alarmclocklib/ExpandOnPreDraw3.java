/*
 * Once the card layout is about to draw with a measured height, this animates that height from its
 * current value down to 0 over 300 ms through HeightEvaluator.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

class ExpandOnPreDraw3 implements ViewTreeObserver.OnPreDrawListener {
    final AlarmActivityHelper helper;

    ExpandOnPreDraw3(AlarmActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so this runs for a single frame only.
        helper.cardLayout.getViewTreeObserver().removeOnPreDrawListener(this);

        ValueAnimator animator = ValueAnimator.ofObject(helper.new HeightEvaluator(helper.cardLayout), helper.cardLayout.getHeight(), 0);
        animator.setDuration(300);
        animator.start();
        // Returning false cancels this frame's draw.
        return false;
    }
}
