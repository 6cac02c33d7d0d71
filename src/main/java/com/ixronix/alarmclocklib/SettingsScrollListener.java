/*
 * Keeps the activity's scrollPosition and scrollStart current on every scroll callback; scroll
 * state changes are ignored.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.AbsListView;

class SettingsScrollListener implements AbsListView.OnScrollListener {
	final ActivitySettingsGeneral activity;

	SettingsScrollListener(ActivitySettingsGeneral activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// scrollPosition gets the first visible row and scrollStart the pixel offset of its top,
		// the two values ListView.setSelectionFromTop takes back.
		activity.scrollPosition = firstVisibleItem;
		View first = view.getChildAt(0);
		// getChildAt(0) is null while the list has no rows, so the offset falls back to 0; a row
		// partly scrolled off the top gives a negative top, e.g. -40.
		activity.scrollStart = (first == null) ? 0 : first.getTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
