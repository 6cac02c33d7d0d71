/*
 * Closes the quiz dialog by calling finish(false) on the HideRunnable's owner when the fade it
 * listens to ends. Start, cancel and repeat events are ignored.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;

class HideAfterAnimationListener implements Animator.AnimatorListener
{
   final HideRunnable owner;

   HideAfterAnimationListener(HideRunnable owner)
   {
      this.owner = owner;
   }

   @Override
   public void onAnimationEnd(Animator animator)
   {
      owner.owner.finish(false);
   }

   @Override
   public void onAnimationStart(Animator animator) { }

   @Override
   public void onAnimationCancel(Animator animator) { }

   @Override
   public void onAnimationRepeat(Animator animator) { }
}
