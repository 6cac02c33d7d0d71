package com.ixronix.alarmclocklib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base for snooze views: time and range display, hit testing, positioning, and show, hide, slide,
 * expand and collapse animations. Subclasses supply them.
 */
public abstract class ViewSnoozeBase extends View {

    public ViewSnoozeBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract float snapAngle(float degrees, float centerY, boolean full);

    public abstract void setTime(int hour, int minute, int second, long animTime, boolean fading, boolean twentyFourHour);

    public abstract void setTimeValue(int val, int petalCount, boolean animated);


    public abstract void animateShow(long duration);
    public abstract void setRange(AlarmScheduler.AlarmState p1, AlarmScheduler.AlarmState p2, boolean animated, boolean backwards, boolean snapToValue, long valueAnimTime);
    public abstract boolean hitTest(float x, float y);
    public abstract void setPosition(int X, int Y, boolean animated);

    public abstract void animateHide  (long duration);
    public abstract void animateFade  (long duration);
    public abstract void animateSlide (long duration);
    public abstract void animateExpand(long duration);

    public abstract void animateCollapse(long duration);


    public abstract float getCenterY();
}
