/*
 * Deferred task that slides the toggle and options layouts through owner.slideInFromAbove, the
 * counterpart of the slideInFromBelow call made by ToggleClickListener2. owner.showBar is read
 * when the task runs, not when it is built.
 */
package com.ixronix.alarmclocklib;

import android.widget.ImageView;
import android.widget.LinearLayout;

class LayoutToggleRunnable implements Runnable
{
    final OptionRowAdapter owner;
    final LinearLayout toggleLayout;
    final LinearLayout optionsLayout;
    final ImageView barView;

    LayoutToggleRunnable(OptionRowAdapter owner, LinearLayout toggleLayout, LinearLayout optionsLayout, ImageView barView)
    {
        this.owner = owner;
        this.toggleLayout = toggleLayout;
        this.optionsLayout = optionsLayout;
        this.barView = barView;
    }

    @Override
    public void run()
    {
        // Passes the bar only when it is shown, so that otherwise it is left untouched during the
        // collapse.
        if (this.owner.showBar)
        {
            this.owner.slideInFromAbove(this.toggleLayout, this.optionsLayout, this.barView);
        }
        else
        {
            this.owner.slideInFromAbove(this.toggleLayout, this.optionsLayout, null);
        }
    }
}
