/*
 * Runnable that starts the frame animation set as a TextView's background when run.
 */
package com.ixronix.alarmclocklib;

import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

class AnimationStarter implements Runnable {
    final AlarmListAdapter owner;
    final TextView targetView;
    AnimationStarter(AlarmListAdapter owner, TextView targetView) {
        this.owner = owner;
        this.targetView = targetView;
    }
    @Override
    public void run() {
        AnimationDrawable drawable = (AnimationDrawable) targetView.getBackground();
        // A view with no background returns null, and then nothing is started.
        if (drawable != null) {
            drawable.start();
        }
    }
}
