package com.ixronix.alarmclocklib;

import android.widget.ImageView;
import android.widget.LinearLayout;

class LayoutToggleRunnable implements Runnable
{
    final OptionRowAdapter owner;
    final LinearLayout contentLayout;
    final LinearLayout headerLayout;
    final ImageView arrowView;

    LayoutToggleRunnable(OptionRowAdapter owner, LinearLayout contentLayout, LinearLayout headerLayout, ImageView arrowView)
    {
        this.owner = owner;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.arrowView = arrowView;
    }

    @Override
    public void run()
    {
        // Passes the arrow only when the bar is shown, so that otherwise the arrow is left
        // untouched during the collapse.
        if (this.owner.showBar)
        {
            this.owner.slideInFromAbove(this.contentLayout, this.headerLayout, this.arrowView);
        }
        else
        {
            this.owner.slideInFromAbove(this.contentLayout, this.headerLayout, null);
        }
    }
}
