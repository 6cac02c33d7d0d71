/*
 * A ViewPager that hands touch interception to ViewPager unchanged and holds an ActionBar set from
 * outside.
 */
package com.ixronix.alarmclocklib;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerMod extends ViewPager {

    /**
     * Static, so every instance shares the last touch point and time.
     */
    static float[]     lastTouchXY    = new float[2];
    static long        lastTouchTime  = 0L;
    ActionBar          actionBar;

    public ViewPagerMod(Context context) {
        super(context);
    }

    public ViewPagerMod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return (super.onInterceptTouchEvent(motionEvent));
    }

    public void setActionBar(ActionBar bar) {
        actionBar = bar;
    }
}
