/*
 * Pre-draw listener used by SettingsItem.fadeIn to expand a row. On the first pre-draw after
 * layout it removes itself and animates the view's height from 0 up to its measured height over
 * 400 ms through the owner's HeightEvaluator. It then marks the owner visible. Returning false
 * skips the frame that would show the row at full height before the animation begins.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

class ExpandOnPreDraw2 implements ViewTreeObserver.OnPreDrawListener {
    final SettingsItem owner;
    final View view;

    ExpandOnPreDraw2(SettingsItem owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ValueAnimator anim = ValueAnimator
                .ofObject(owner.new HeightEvaluator(view), 0, view.getHeight());
        anim.setDuration(400);
        anim.start();
        owner.visibility = SettingsItem.Visibility.view;
        return false;
    }
}
