/*
 * Records into the alarm settings activity which list positions are on screen, both ends
 * inclusive, on every scroll. With zero visible items, the last position is one below the first.
 * Scroll state changes are ignored.
 */
package com.ixronix.alarmclocklib;

import android.widget.AbsListView;

class ScrollRangeListener implements AbsListView.OnScrollListener {
    final ActivitySettingsAlarm activity;

    ScrollRangeListener(ActivitySettingsAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First 3 with 5 visible gives lastVisiblePosition 7.
        activity.firstVisiblePosition = firstVisibleItem;
        activity.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
