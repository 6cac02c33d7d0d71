/*
 * The gesture state lives in the dialog. ACTION_DOWN sets pendingKey, selectionMade and
 * settings.unit; every event that finds selectionMade set rewrites offset from the finger's angle;
 * UP or CANCEL clears all three. updateDisplay runs last on each event, with pressed true only for
 * the down event that begins a ring press.
 */
package com.ixronix.alarmclocklib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Maps touches on the minute picker's dial to the offset. A press that starts on the minute ring
 * keeps editing the offset until it ends, wherever the finger goes; other presses are ignored. It
 * refreshes the display on every event and always consumes the event.
 */
class DialTouchListener implements View.OnTouchListener {
	final MinutePickerDialog dialog;

	DialTouchListener(MinutePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean pressed = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dialog.pendingKey = dialog.circleView.hitTest(event.getX(), event.getY());
			dialog.selectionMade = (dialog.pendingKey == AlarmState.ClockItem.minute);
			if (dialog.selectionMade) {
				// Highlights the hand of this kind while it is held.
				switch (dialog.mode) {
					case preAlarm:		dialog.settings.unit = AlarmState.FieldKind.preAlarm;		break;
					case pullForward:	dialog.settings.unit = AlarmState.FieldKind.pullForward;	break;
					case snoozeLimit:	dialog.settings.unit = AlarmState.FieldKind.snoozeLimit;	break;
					case pushBack:		dialog.settings.unit = AlarmState.FieldKind.pushBack;		break;
					default:			dialog.settings.unit = AlarmState.FieldKind.minute;
				}
				pressed = true;
			}
		}

		if (dialog.selectionMade) {
			// The angle in degrees is divided by degreesPerMinute to give a dial minute, e.g. with
			// 6 degrees per minute, 93 degrees is 15.5 and rounds to 16.
			int m = Math.round(dialog.circleView.angleFromPoint(event.getX(), event.getY()) / dialog.degreesPerMinute);
			// Rounding near the top of the dial gives 60, which wraps to 0.
			if (m == 60) { m = 0; }
			// Pre-alarm and pull-forward count back from the start minute, the other kinds
			// forward, as in updateDisplay. With the start at :10, a pick of 50 gives 20 back or
			// 40 forward.
			if (dialog.mode == AlarmState.AlarmKind.preAlarm || dialog.mode == AlarmState.AlarmKind.pullForward) {
				// The + 60 keeps the dividend non-negative, because Java's % keeps the sign: start
				// 10 and pick 50 give (10 - 50 + 60) % 60 = 20.
				dialog.offset = (dialog.startMinute - m + 60) % 60;
			}
			else {
				// Start 10 and pick 50 give (50 - 10 + 60) % 60 = 40; a pick equal to the start
				// gives 0.
				dialog.offset = (m - dialog.startMinute + 60) % 60;
			}
		}

		// Ending the gesture clears the press, so the next ACTION_DOWN picks again.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			dialog.selectionMade = false;
			dialog.pendingKey = AlarmState.ClockItem.none;
			dialog.settings.unit = AlarmState.FieldKind.none;
		}

		dialog.updateDisplay(true, pressed);
		// Consuming ACTION_DOWN is what keeps the move and up events of the same gesture coming to
		// this listener.
		return true;
	}
}
