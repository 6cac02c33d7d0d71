/*
 * Listens to the expand animation. When it ends or is cancelled, the expanded layout gets new
 * params of full width and wrap-content height, so it sizes to its content again.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;
import android.widget.LinearLayout;

class LayoutResetListener implements Animator.AnimatorListener
{
   final ExpandOnPreDraw owner;

   LayoutResetListener(ExpandOnPreDraw owner)
   {
      this.owner = owner;
   }

   @Override
   public void onAnimationStart(Animator animator)
   {

   }

   @Override
   public void onAnimationEnd(Animator animator)
   {
      owner.layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
   }

   @Override
   public void onAnimationCancel(Animator animator)
   {
      owner.layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
   }

   @Override
   public void onAnimationRepeat(Animator animator)
   {

   }
}
