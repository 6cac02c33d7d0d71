/*
 * Animator listener that acts only in onAnimationEnd, where it removes the toggle listener's
 * hideTarget from the layout and restores its alpha.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;
import android.view.View;

class HideAfterAnimationListener2 implements Animator.AnimatorListener {
    final AlarmToggleClickListener toggleListener;

    HideAfterAnimationListener2(AlarmToggleClickListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator ani) {
        // GONE rather than INVISIBLE, so the target no longer takes up space in its parent.
        toggleListener.hideTarget.setVisibility(View.GONE);
        toggleListener.hideTarget.setAlpha(1f); // opaque again for when a rebind shows it
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
