/*
 * Runs the popup's positive action, if one is set, and then dismisses the popup with its
 * animation.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {
    final PopupDialog activity;

    FirstButtonClickListener(PopupDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupData.positiveClick != null)
            activity.popupData.positiveClick.onClick(v);

        // The popup closes even when no positive action is set.
        activity.animateDismiss();
    }
}
