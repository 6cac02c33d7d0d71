/*
 * On every scroll callback, two top margins are recomputed from the first row's offset. The header
 * image moves up at half the scroll speed. The list-area view follows the scroll exactly until it
 * reaches the top. Fresh LayoutParams are built each time, and scroll state changes are ignored.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Moves the header image and the list area below it along with the scroll position of the list.
 */
class ScrollPaddingListener implements AbsListView.OnScrollListener {

    final ImageView headerView;
    final View footerView;
    final ToolsListFragment fragment;

    ScrollPaddingListener(ToolsListFragment fragment, ImageView headerView, View footerView) {
        this.fragment = fragment;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This shared flag on ModuleListAdapter is set on every scroll callback, including the one
        // made when the list is first laid out.
        ModuleListAdapter.showHints = true;
        int headerHeight = fragment.getActivity().getResources().getDimensionPixelSize(ResourceIds.headerHeight);
        // These defaults apply once the first row is off screen: the header is fully pushed up and
        // the list area sits at the top.
        int topMargin = -headerHeight;
        int bottomMargin = 0;
        int top = view.getFirstVisiblePosition();
        if (top == 0) {
            View firstChild = view.getChildAt(0);
            // With no child laid out yet, the list counts as unscrolled, giving a header margin of
            // 0 and an area margin of headerHeight.
            int topY = firstChild == null ? 0 : firstChild.getTop();
            // the header follows the first row, but never moves further up than its own height
            topMargin = topY;
            bottomMargin = topY + headerHeight;
            // With headerHeight 200 and the first row at -80, the header margin is -40 and the
            // area margin 120. At -300, the values clamp to -100 and 0.
            if (topMargin < -headerHeight) {
                topMargin = -headerHeight;
            }
            if (bottomMargin < 0) {
                bottomMargin = 0;
            }
        }
        FrameLayout.LayoutParams headerParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, headerHeight);
        // Halving the margin makes the header move at half the scroll speed.
        headerParam.setMargins(0, topMargin / 2, 0, 0);
        headerView.setLayoutParams(headerParam);
        FrameLayout.LayoutParams footerParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        footerParam.setMargins(0, bottomMargin, 0, 0);
        footerView.setLayoutParams(footerParam);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
