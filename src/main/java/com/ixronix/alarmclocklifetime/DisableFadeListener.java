/*
 * Resets the wrapped view's spin progress to zero when an animation ends, and ignores the other
 * animator events.
 */
package com.ixronix.alarmclocklifetime;

import android.animation.Animator;

class DisableFadeListener implements Animator.AnimatorListener {

  final ViewDisable disabledView;

  DisableFadeListener(ViewDisable disabledView) {
    this.disabledView = disabledView;
  }

  @Override
  public void onAnimationStart(Animator a) {
  }

  @Override
  public void onAnimationEnd(Animator a) {
    disabledView.spinProgress.progress = 0.f;
    // Invalidate so that the zeroed progress shows on the next draw.
    disabledView.invalidate();
  }

  @Override
  public void onAnimationCancel(Animator a) {
  }

  @Override
  public void onAnimationRepeat(Animator a) {
  }
}
