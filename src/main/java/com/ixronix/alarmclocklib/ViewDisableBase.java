/*
 * Declares the abstract view contract for a numeric display that can be set directly or with
 * animation, shown, hidden or faded, and given text; subclasses supply every behaviour.
 */
package com.ixronix.alarmclocklib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewDisableBase extends View {

    public ViewDisableBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void reset();

    public abstract void setValue(int value);
    public abstract void setValueAnimated(int toVal, long duration);

    public abstract void animateShow(long duration);
    public abstract void setValueAnimatedAlt(int value, long duration);
    public abstract void animateHide(long duration);
    public abstract void animateFade(long duration);

    public abstract boolean getIsIn();

    public abstract void setText(String text);
}
