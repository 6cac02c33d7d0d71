/*
 * Copies each animated colour onto both the days text and the name text of one alarm-list row, so
 * the two change colour in step.
 */
package com.ixronix.alarmclocklib;

import android.animation.ValueAnimator;

class TextColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final AlarmListAdapter adapter;
    final AlarmListAdapter.RowHolder holder;

    TextColorAnimatorListener(AlarmListAdapter adapter, AlarmListAdapter.RowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        holder.daysView.setTextColor((Integer) a.getAnimatedValue());
        holder.nameView.setTextColor((Integer) a.getAnimatedValue());
    }
}
