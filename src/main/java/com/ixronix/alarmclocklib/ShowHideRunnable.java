/*
 * Deferred call that, when run, asks the adapter to slide both layouts in from above with no
 * completion callback, so the slide can be posted to a view or handler.
 */
package com.ixronix.alarmclocklib;

import android.widget.LinearLayout;

class ShowHideRunnable implements Runnable {
    final ButtonRowAdapter animator;
    final LinearLayout firstLayout;
    final LinearLayout secondLayout;

    ShowHideRunnable(ButtonRowAdapter animator, LinearLayout firstLayout, LinearLayout secondLayout) {
        this.animator = animator;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void run() {
        animator.slideInFromAbove(firstLayout, secondLayout, null);
    }
}
