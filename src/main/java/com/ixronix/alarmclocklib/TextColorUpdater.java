/*
 * Copies each animated colour onto the fragment's weekday, date and alarm texts and onto its
 * change-alarm button, reached through the owning ThemeChangeClickListener, so all four change
 * colour together.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;

class TextColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ThemeChangeClickListener owner;

    TextColorUpdater(ThemeChangeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        owner.fragment.weekdayText.setTextColor((Integer) a.getAnimatedValue());
        owner.fragment.dateText.setTextColor((Integer) a.getAnimatedValue());
        owner.fragment.alarmText.setTextColor((Integer) a.getAnimatedValue());
        owner.fragment.changeAlarmButton.setTextColor((Integer) a.getAnimatedValue());
    }
}
