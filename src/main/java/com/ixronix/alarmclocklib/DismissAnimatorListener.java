/*
 * Animator listener whose only work is to dismiss the given MinutePickerDialog when the animation
 * ends; start, cancel and repeat events are ignored.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;

class DismissAnimatorListener implements Animator.AnimatorListener {
  final MinutePickerDialog dialog;

  DismissAnimatorListener(MinutePickerDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onAnimationStart(Animator animation) {

  }

  @Override public void onAnimationEnd(Animator animation) {
    dialog.dismiss();
  }

  @Override public void onAnimationCancel(Animator animation) {

  }

  @Override public void onAnimationRepeat(Animator animation) {

  }
}
