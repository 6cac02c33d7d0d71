/*
 * Cancels the pending quiz timeout, then fades the panel and hint overlay over 300 ms. Only the
 * hint's fade has the listener that finishes the dialog.
 */
package com.ixronix.alarmclocklib;

import android.view.View;

class HideRunnable implements Runnable
{
   final MathQuizDialog owner;

   HideRunnable(MathQuizDialog owner)
   {
      this.owner = owner;
   }

   @Override
   public void run()
   {
      owner.panel.removeCallbacks(owner.timeoutRunnable);
      final View hint = owner.findViewById(ResourceIds.viewHintOverlay);

      owner.panel.animate().alpha(0).setDuration(300).start();
      hint.animate().alpha(0).setDuration(300).setListener(new HideAfterAnimationListener(this)).start();
   }
}
