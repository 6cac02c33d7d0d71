/*
 * Click handler that slides the content and header layouts through owner.slideInFromBelow. It
 * passes the bar only while owner.showBar is set, then schedules resetRunnable on the header 3
 * seconds later.
 */
package com.ixronix.alarmclocklib;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ToggleClickListener2 implements View.OnClickListener
{
    final LinearLayout contentLayout;
    final LinearLayout headerLayout;
    final ImageView barView;
    final OptionRowAdapter owner;
    final Runnable resetRunnable;

    ToggleClickListener2(OptionRowAdapter owner, LinearLayout contentLayout, LinearLayout headerLayout, ImageView barView, Runnable runnable)
    {
        this.owner = owner;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.barView = barView;
        this.resetRunnable = runnable;
    }

    @Override
    public void onClick(View view)
    {
        if (this.owner.showBar)
        {
            this.owner.slideInFromBelow(this.contentLayout, this.headerLayout, this.barView);
        }
        else
        {
            this.owner.slideInFromBelow(this.contentLayout, this.headerLayout, null);
        }
        // Removing any pending copy first means repeated clicks restart the 3000 ms delay instead
        // of queuing several resets.
        this.headerLayout.removeCallbacks(this.resetRunnable);
        this.headerLayout.postDelayed(this.resetRunnable, 3000L);
    }
}
