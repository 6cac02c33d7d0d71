/*
 * Routes touches on the clock dial by clockView.alarmMode. During alarm or preAlarm it drives the
 * snooze control; during snooze it lets the user drag a new snooze minute and reschedules the
 * alarm; in any other mode it ignores the touch. It reads and writes state held on
 * AlarmActivityHelper, such as snoozeDialAngle, snoozeMinute and the static snoozeLimitTime, and
 * stores the chosen expiry in the alarm's settings before calling rescheduleAlarm.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Handles touch events on the clock dial.
 * Dragging the minute hand during snooze sets a new snooze time.
 * Tapping the snooze control during a preAlarm/alarm triggers snooze.
 */
class ClockDialTouchListener implements View.OnTouchListener {

	final AlarmActivityHelper clockView;

	ClockDialTouchListener(AlarmActivityHelper clockView) {
		this.clockView = clockView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		if (clockView.alarmMode == AlarmScheduler.AlarmState.alarm ||
		    clockView.alarmMode == AlarmScheduler.AlarmState.preAlarm)
		{

			// tap on snooze control → snooze
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// On press, the control fades only when the touch lands on it.
				if (clockView.snoozeView.hitTest(ev.getX(), ev.getY()))
					clockView.snoozeView.animateFade(150);

			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Snooze is refused once the limit is 15 s away or less. With snoozeLimitTime at 100000
				// ms, a release at 85000 ms or later only shows the limit toast.
				if (AlarmActivityHelper.snoozeLimitTime <= System.currentTimeMillis() + 15000) {
					clockView.snoozeView.animateCollapse(50);
					Activity activity = clockView.activity;
					AlarmUtils.showToast(
						activity,
						activity.getString(R.string.snooze_limit_reached),
						true, false);
				} else {
					clockView.snoozeView.animateCollapse(300);
					// lastAlarmBroadcastMillis is kept as a string, and Long.valueOf throws
					// NumberFormatException if it is not numeric. Snooze runs only when that time
					// is more than 2000 ms ahead or already past: a broadcast due 1500 ms from now
					// fails both tests, so the release only collapses the control.
					long broadcastMs = Long.valueOf(
						AlarmUtils.alarmDb.generalSettings.getValue(
							AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal()));
					if (broadcastMs - System.currentTimeMillis() > 2000 ||
					    System.currentTimeMillis() > broadcastMs) {
						clockView.snoozeAlarm();
					}
				}

			} else if (ev.getAction() != MotionEvent.ACTION_MOVE) {
				// Other actions, such as cancel, collapse the control quickly, while moves leave
				// it as it is.
				clockView.snoozeView.animateCollapse(50);
			}

			// The event is consumed only when its position lies on the snooze control.
			return clockView.snoozeView.hitTest(ev.getX(), ev.getY());

		} else if (clockView.alarmMode == AlarmScheduler.AlarmState.snooze) {
			// snooze dial: drag to set snooze time

			if (clockView.alarm == null)
				return false;
			// Without a bound alarm, or when the alarm forbids changes during snooze, the touch is
			// left unconsumed.
			if (!clockView.alarm.isSnoozeAllowChangeDuring())
				return false;

			// -- track touch angle on snooze dial --
			boolean pulseOnAction = true;
			// snapAngle gets true for every action except ACTION_DOWN. A result of -1 keeps the
			// previous snoozeDialAngle and clears pulseOnAction.
			int touchAngle = Math.round(clockView.snoozeView.snapAngle(
				ev.getX(), ev.getY(), ev.getAction() != MotionEvent.ACTION_DOWN));

			if (touchAngle == -1) {
				pulseOnAction = false;
			} else {
				clockView.snoozeDialAngle = touchAngle;
				if (clockView.snoozeDialAngle < 0)
					clockView.snoozeDialAngle = 0;
				if (clockView.snoozeDialAngle >= 360)
					clockView.snoozeDialAngle = 359;

				int currentMin = Calendar.getInstance().get(Calendar.MINUTE);
				// An angle that maps to the current minute moves one minute (6 degrees) forward:
				// at minute 12, 72 becomes 78. At minute 59, 354 becomes 360, which rounds to 60
				// and wraps to 0.
				if (Math.round(clockView.snoozeDialAngle * 60.0f / 360.0f) == currentMin) {
					clockView.snoozeDialAngle = (int)(clockView.snoozeDialAngle + 6.0f);
					if (Math.round(clockView.snoozeDialAngle * 60.0f / 360.0f) >= 60)
						clockView.snoozeDialAngle = 0;
				}
			}

			// Six degrees make one minute, rounded: 93 gives 15.5, which rounds to 16. A result
			// equal to snoozeMinute is bumped by one, and 59 wraps to 0.
			int snoozeMin = Math.round(clockView.snoozeDialAngle * 60.0f / 360.0f);
			if (snoozeMin < 0) snoozeMin = 0;
			if (snoozeMin > 59) snoozeMin = 59;
			if (snoozeMin == clockView.snoozeMinute) {
				snoozeMin++;
				if (snoozeMin >= 60) snoozeMin = 0;
			}

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (pulseOnAction)
					clockView.snoozeView.animateSlide(150);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// On release, the expiry from getSnoozeTimeMillis is written as a string before
				// the alarm at alarmIndex is rescheduled.
				clockView.snoozeView.animateExpand(500);
				String snoozeExpMs = String.valueOf(clockView.getSnoozeTimeMillis());
				clockView.alarm.settings.setString(
					AppSettings.AlarmField.snoozeExpireTime.ordinal(),
					snoozeExpMs);
				AlarmUtils.alarmRegistry.rescheduleAlarm(clockView.alarmIndex);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// While dragging, only the view moves; nothing is stored until release.
				clockView.snoozeView.setPosition(snoozeMin, clockView.snoozeMinute, true);
			} else {
				clockView.snoozeView.animateCollapse(50);
			}

			// Returns true only when snapAngle gave an angle.
			if (pulseOnAction) return true;
			return false;

		} else {
			return false;
		}
	}
}
