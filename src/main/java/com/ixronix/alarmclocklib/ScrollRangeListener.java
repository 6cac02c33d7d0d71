package com.ixronix.alarmclocklib;

import android.widget.AbsListView;

class ScrollRangeListener implements AbsListView.OnScrollListener {
    final ActivitySettingsAlarm activity;

    ScrollRangeListener(ActivitySettingsAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // savedIndex gets the first visible position and savedTop the last. First 3 with 5 visible
        // gives savedTop 7.
        activity.savedIndex = firstVisibleItem;
        activity.savedTop = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
