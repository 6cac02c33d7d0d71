/*
 * Declares the abstract view contract for the snooze dial that subclasses implement. It covers
 * converting a touch point to a snapped angle and hit-testing. It also covers setting time,
 * position and range, where the range comes from a previous and a current scheduler state. The
 * rest are show, hide, fade, slide, expand and collapse animations that take a duration, plus
 * reporting the dial's centre height.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewSnoozeBase extends View {

    public ViewSnoozeBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract float snapAngle(float touchX, float touchY, boolean closest);

    public abstract void setTime(int hour, int minute, int second, long ms, boolean snoozeActive, boolean silent);

    public abstract void setTimeValue(int hour, int minute, boolean animate);


    public abstract void animateShow(long duration);
    public abstract void setRange(AlarmScheduler.AlarmState previousState, AlarmScheduler.AlarmState state, boolean flipSnoozeEnabled, boolean snoozeVisible, boolean use24Hour, long ms);
    public abstract boolean hitTest(float x, float y);
    public abstract void setPosition(int limitStartMinute, int limitEndMinute, boolean animate);

    public abstract void animateHide  (long duration);
    public abstract void animateFade  (long duration);
    public abstract void animateSlide (long duration);
    public abstract void animateExpand(long duration);

    public abstract void animateCollapse(long duration);


    public abstract float getCenterY();
}
