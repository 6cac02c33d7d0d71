/*
 * Starts the frame animation set as a text view's background when run.
 */
package com.ixronix.alarmclocklib;

import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

class AnimationStarter2 implements Runnable {
    final AlarmListAdapter activity;
    final TextView view;

    AnimationStarter2(AlarmListAdapter activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        AnimationDrawable animation = (AnimationDrawable) view.getBackground();
        // A background that is not an AnimationDrawable makes the cast above throw; a missing
        // background is skipped.
        if (animation != null)
            animation.start();
    }
}
