/*
 * Animator listener that acts only when the animation ends: it applies the clock theme stored in
 * general settings, places the clock view at startX and animates it back to offset 0 over 200 ms.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;

class SlideInListener implements Animator.AnimatorListener {
    final ThemeChangeClickListener owner;
    final float startX;

    SlideInListener(ThemeChangeClickListener owner, float startX) {
        this.owner = owner;
        this.startX = startX;
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        owner.fragment.applyTheme(
                AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.clockTheme.ordinal()), false);
        owner.fragment.clockView.setTranslationX(startX);
        // The view's property animator keeps the last listener it was given, so clearing it stops
        // this listener from running again when the slide back ends.
        owner.fragment.clockView.animate().translationX(0f).setDuration(200L).setListener(null).start();
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }
}
