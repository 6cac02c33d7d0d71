/*
 * Animator update callback that paints each animated colour onto the clock fragment's background
 * layout, reached through the owning theme-change listener.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;

class BackgroundColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ThemeChangeClickListener owner;

    BackgroundColorUpdater(ThemeChangeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        owner.fragment.backgroundLayout.setBackgroundColor((Integer)a.getAnimatedValue());
    }
}
