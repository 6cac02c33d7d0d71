/*
 * Runs the popup's negative action, if one is set, and then dismisses the popup with its
 * animation.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
    final PopupDialog activity;

    SecondButtonClickListener(PopupDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupData.negativeClick != null)
            activity.popupData.negativeClick.onClick(v);

        // The popup closes even when no negative action is set.
        activity.animateDismiss();
    }
}
