/*
 * Pre-draw listener that collapses an AlarmListAdapter row layout. On the next pre-draw it removes
 * itself, so it fires once, and animates the layout's height from its current value to 0 over 500
 * ms through the adapter's HeightEvaluator. ExpandAnimatorListener then restores the layout and
 * runs onCollapsed.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class CollapseOnPreDraw2 implements ViewTreeObserver.OnPreDrawListener {
    final AlarmListAdapter owner;
    final Runnable onCollapsed;
    final LinearLayout layout;
    final View anchor;

    CollapseOnPreDraw2(AlarmListAdapter owner, LinearLayout layout, View anchor, Runnable onCollapsed) {
        this.owner = owner;
        this.layout = layout;
        this.anchor = anchor;
        this.onCollapsed = onCollapsed;
    }

    @Override
    public boolean onPreDraw() {
        layout.getViewTreeObserver().removeOnPreDrawListener(this);
        // getHeight is read here, after layout, so the animation starts from the measured height.
        ValueAnimator anim = ValueAnimator.ofObject(owner.new HeightEvaluator(layout), layout.getHeight(), 0);
        anim.setDuration(500);
        anim.addListener(new ExpandAnimatorListener(this));
        anim.start();
        // Returning false cancels this draw pass, so the frame at the old height is skipped and
        // the next pass draws the animated height.
        return false;
    }
}
