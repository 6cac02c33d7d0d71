package com.ixronix.alarmclocklib;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe-to-disable touch listener on the clock face.
 * Dragging right past 30% width triggers the disable/challenge flow.
 */
class ClockSwipeTouchListener implements View.OnTouchListener {

	final AlarmActivityHelper clockView;

	ClockSwipeTouchListener(AlarmActivityHelper clockView) {
		this.clockView = clockView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			clockView.disableView.setValueAnimated((int) ev.getX(), 100L);
			// swipeStartX holds the touch-down x until a release or cancel, which resets it to -1.
			AlarmActivityHelper.swipeStartX = (int) ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			clockView.disableView.setValue((int) ev.getX());
		} else if (ev.getAction() != MotionEvent.ACTION_UP) {
			// cancelled or other
			AlarmActivityHelper.swipeStartX = -1;
			clockView.disableView.reset();
		} else {
			// released — check if dragged far enough
			if ((int) ev.getX() - AlarmActivityHelper.swipeStartX > v.getWidth() * 30 / 100) {

				// Reached only when the release is more than 30% of the width right of touch-down.
				// At 1080 px wide that means over 324 px; leftward drags never qualify.
				StartChallengeRunnable onComplete = new StartChallengeRunnable(this);

				long broadcastMs = Long.valueOf(
					AlarmUtils.alarmDb.generalSettings.getValue(
						AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal()));

				// Same 2 s broadcast guard as the snooze tap. When it blocks, nothing is posted
				// and the drag is left as it is.
				if (broadcastMs - System.currentTimeMillis() > 2000 ||
				    System.currentTimeMillis() > broadcastMs) {
					clockView.disableView.setValueAnimatedAlt((int) ev.getX(), 500L);
					// Created on first use on the touch thread, then reused.
					if (clockView.handler == null)
						clockView.handler = new Handler();
					clockView.handler.postDelayed(onComplete, 100L);
				}

			} else {
				// not far enough — cancel
				AlarmActivityHelper.swipeStartX = -1;
				clockView.disableView.reset();
			}
		}

		// Always consumed so moves and the release keep arriving.
		return true;
	}
}
