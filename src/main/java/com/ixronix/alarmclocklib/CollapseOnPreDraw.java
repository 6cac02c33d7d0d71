/*
 * Runs once, just before a view is next drawn, to shrink it from its current height to zero over
 * 400 ms using the settings item's height evaluator.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

class CollapseOnPreDraw implements ViewTreeObserver.OnPreDrawListener
{
   final SettingsItem owner;
   final View view;

   CollapseOnPreDraw(SettingsItem owner, View view)
   {
      this.owner = owner;
      this.view = view;
   }

   @Override
   public boolean onPreDraw()
   {
      // Remove the listener before proceeding
      view.getViewTreeObserver().removeOnPreDrawListener(this);

      // Create a ValueAnimator for the height val
      ValueAnimator anim = ValueAnimator.ofObject(owner.new HeightEvaluator(view), view.getHeight(), 0);
      anim.setDuration(400);
      anim.start();

      // Set as soon as the animation starts, not when it ends.
      owner.visibility = SettingsItem.Visibility.hidden;

      // false cancels this draw pass.
      return false;
   }
}
