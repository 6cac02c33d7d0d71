package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class AnimateRevealPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final AlarmActivityHelper owner;

  AnimateRevealPreDrawListener(AlarmActivityHelper owner) {
    this.owner = owner;
  }

  @Override public boolean onPreDraw() {
    // Remove the pre draw listener since the view has been set up
    owner.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);

    // Grow the content from zero to its measured height
    ValueAnimator reveal = ValueAnimator.ofObject(owner.new HeightEvaluator(owner.contentLayout), 0,
          owner.contentLayout.getHeight());
    // The reveal runs for 1 s after a 0.5 s delay, so it ends at 1.5 s. The hint then fades in
    // from 2 s.
    reveal.setDuration(1000);
    reveal.setStartDelay(500);
    reveal.start();

    // Set the layout params
    ViewGroup.LayoutParams params = owner.contentLayout.getLayoutParams();
    // The height was already read for the animator, so zeroing it here collapses the content
    // without losing the target height.
    params.height = 0;
    owner.contentLayout.setLayoutParams(params);

    // In the paid version there is no remove-ads hint and no click handler.
    if (!AlarmUtils.settingsStore.isAdFree()) {
      // Animate in the remove ads button
      owner.hintText.setAlpha(0.0f);
      owner.hintText.setVisibility(View.VISIBLE);
      owner.hintText.animate()
            .alpha(1.0f)
            .setDuration(500)
            .setStartDelay(2000)
            .start();
      owner.hintText.setOnClickListener(new NoAdsButtonListener(this));
    }

    // Return this value to cancel the current pass in the view tree
    return false;
  }
}
