/*
 * Abstract base for circular clock views. Subclasses turn a touch point into an angle, find the
 * ClockItem under a point, and update the selection from an AlarmState, optionally animating modes
 * and angles.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewCircleBase extends View {
    public ViewCircleBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract float angleFromPoint(float x, float y);
    public abstract AlarmState.ClockItem hitTest(float x, float y);
    public abstract void updateSelection(AlarmState state, boolean animateModes, boolean animateAngles);
}
