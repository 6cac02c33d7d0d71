/*
 * Asks the usage stats for a rating popup on the alarm list screen. It cancels the given toast
 * only when both the toast and a popup exist, then hands the popup content to showPopup.
 */
package com.ixronix.alarmclocklib;

import android.widget.Toast;

class RatingToastRunnable implements Runnable {
    final AlarmListAdapter adapter;
    final Toast toast;

    RatingToastRunnable(AlarmListAdapter adapter, Toast toast) {
        this.adapter = adapter;
        this.toast = toast;
    }

    @Override
    public void run() {
        PopupManager.PopupContent popupContent = AlarmUtils.usageStats.createPopup(adapter.fragment.getActivity(),
                PopupManager.PopupType.askForRating, PopupManager.PopupScreen.fragmentAlarms);
        if (toast != null && popupContent != null) {
            toast.cancel();
        }
        AlarmUtils.usageStats.showPopup(adapter.fragment.getActivity(), popupContent);
    }
}
