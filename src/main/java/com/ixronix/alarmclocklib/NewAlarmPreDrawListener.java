package com.ixronix.alarmclocklib;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

class NewAlarmPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ActivityNewAlarm activity;

    NewAlarmPreDrawListener(ActivityNewAlarm owner) {
        activity = owner;
    }

    public boolean onPreDraw() {
        boolean cancel = false;

        // Removed first, so this runs only once, even when the size check fails.
        activity.iconView.getViewTreeObserver().removeOnPreDrawListener(this);
        // A zero size means the view has not been laid out. The animation is skipped and the frame
        // is drawn as is.
        if (activity.iconView.getWidth() == 0 || activity.iconView.getHeight() == 0) {
            cancel = true;
            PersistentLog.logError("Tn TimePickerCircle.onResume runnable, need to use ViewTreeObserver", PersistentLog.ERROR_ID_22);
        }

        if (!cancel) {
            activity.iconView.setAlpha(0f);
            activity.iconView.animate().alpha(0.6f).setDuration(900).setStartDelay(225).start();
            activity.extraRow.setScaleX(3);
            activity.extraRow.setScaleY(3);
            activity.extraRow.setAlpha(0.25f);
            activity.extraRow.animate().scaleX(1).scaleY(1).alpha(1).setDuration(450).setInterpolator(new DecelerateInterpolator()).start();

            // false cancels this frame, so the first drawn frame already has the start alpha and
            // scale.
            return false;
        }
        else {
            return true;
        }
    }
};
