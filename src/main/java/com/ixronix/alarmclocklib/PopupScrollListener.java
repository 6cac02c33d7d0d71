/*
 * On each scroll of the alarm list, clears the selected alarm and pending group and sets the
 * deferred flag. It then moves the header image and the spacer to follow the first row, so the
 * image scrolls at half speed.
 */
package com.ixronix.alarmclocklib;

import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

class PopupScrollListener implements AbsListView.OnScrollListener {
	final ImageView imageView;
	final View spacerView;
	final AlarmsFragment outerProvider;
	PopupScrollListener( AlarmsFragment outerProvider, ImageView imageView, View spacerView ) {
		this.outerProvider = outerProvider;
		this.imageView = imageView;
		this.spacerView = spacerView;
	}
	// ---------- scroll listener for image vs list scroll offset ---------------
	@Override public void onScrollStateChanged(AbsListView absListView, int scrollState) { }
	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AlarmListAdapter.deferredFlag = true;
		AlarmsFragment.selectedAlarmId = AlarmsFragment.NO_POSITION;
		AlarmListAdapter.pendingGroupId = AlarmsFragment.NO_POSITION;
		Resources resources = outerProvider.getActivity().getResources();
		final int imageHeight = resources.getDimensionPixelSize(ResourceIds.listHeaderHeight);
		// compute new layout for list's spacer view and header image
		int itemIndex = view.getFirstVisiblePosition();
		View firstChild = view.getChildAt(0);
		int spacerHeight = 0;
		// These defaults hide the image a full height above and collapse the spacer; they are kept
		// once row 0 is off screen.
		int imageTopMargin = -imageHeight;
		if (itemIndex == 0) {
			int top = firstChild == null ? 0 : firstChild.getTop();
			spacerHeight = imageHeight + top;
			if (top >= -imageHeight) {
				imageTopMargin = top;
			}
			// Clamped so that a row scrolled past the header never gives a negative margin.
			if (spacerHeight < 0) {
				spacerHeight = 0;
			}
		}
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
		// Example: with a 200 px header and row 0 at top -80, the spacer is 120 and the image
		// margin is -40, half of -80. The image therefore moves half as fast as the list.
		imageParams.setMargins(0, imageTopMargin / 2, 0, 0);
		imageView.setLayoutParams(imageParams);
		FrameLayout.LayoutParams spacerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		spacerParams.setMargins(0, spacerHeight, 0, 0);
		spacerView.setLayoutParams(spacerParams);
	}
}
