package com.ixronix.alarmclocklib;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class CenterTopMarginPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final AlarmActivityHelper owner;

  CenterTopMarginPreDrawListener(AlarmActivityHelper owner) {
    this.owner = owner;
  }

  @Override public boolean onPreDraw() {
    // Remove the pre draw listener since the view has been set up
    owner.snoozeView.getViewTreeObserver().removeOnPreDrawListener(this);
    // Move the top margin of the clock so the content is center top
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.contentLayout.getLayoutParams();
    // Half of snoozeView's center Y, minus half the content height, minus 25 dp. For example,
    // center 800, height 200 and 25 dp = 50 px give 400 - 100 - 50 = 250.
    params.topMargin = (int) ((owner.snoozeView.getCenterY() / 2.0F) - (owner.contentLayout.getHeight() / 2) - AlarmUtils
          .dpToPx(owner.activity, 25));
    owner.contentLayout.setLayoutParams(params);


    // Return this value to cancel the current pass in the view tree
    return false;
  }
}
