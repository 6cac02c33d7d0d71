/*
 * On a tap, slides the two layouts in from below and schedules hideAction to run on the second
 * layout three seconds later.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.LinearLayout;

class RevealClickListener implements View.OnClickListener {
    final ButtonRowAdapter animator;
    final LinearLayout firstLayout;
    final LinearLayout secondLayout;
    final Runnable hideAction;

    RevealClickListener(ButtonRowAdapter animator, LinearLayout firstLayout,
                        LinearLayout secondLayout, Runnable hideAction) {
        this.animator = animator;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.hideAction = hideAction;
    }

    @Override
    public void onClick(View view) {
        animator.slideInFromBelow(firstLayout, secondLayout, null);
        // Restart the delay before hiding again
        secondLayout.removeCallbacks(hideAction);
        // Because pending callbacks are removed first, repeated taps leave a single pending hide,
        // 3000 ms after the latest tap.
        secondLayout.postDelayed(hideAction, 3000L);
    }
}
