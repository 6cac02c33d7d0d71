/*
 * Runs once, before the next draw of a row, to grow it from zero to its laid-out height over 300
 * ms. The height can be read here because layout has finished by the pre-draw stage.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class ExpandOnPreDraw implements ViewTreeObserver.OnPreDrawListener
{
   final AlarmListAdapter owner;
   final LinearLayout layout;

   ExpandOnPreDraw(AlarmListAdapter owner, LinearLayout layout)
   {
      this.owner = owner;
      this.layout = layout;
   }

   @Override
   public boolean onPreDraw()
   {
      // Remove the listener before proceeding
      layout.getViewTreeObserver().removeOnPreDrawListener(this);

      // Create a ValueAnimator for the height val
      ValueAnimator anim = ValueAnimator.ofObject(owner.new HeightEvaluator(layout), 0, layout.getHeight());
      anim.setDuration(300);
      // Restores wrap-content height once the animation ends or is cancelled.
      anim.addListener(new LayoutResetListener(this));
      anim.start();

      return false;
   }
}
