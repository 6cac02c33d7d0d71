/*
 * Turns a single stored timestamp into scheduler answers. Both search methods read
 * countDownToTimeMillis, shift it by offset and return it only when it lies strictly on the
 * requested side of the given time; otherwise they return -1. Once the target has passed and the
 * stored value is unchanged, computeNextTime keeps returning -1.
 */
package com.ixronix.alarmclocklib;

/**
 * The countdown timer in slot SlotType.timer: it happens once, at countDownToTimeMillis, while the
 * slot is switched on. ActivityTimer writes the target and the on flag, then calls schedule(now).
 */
public class CountdownAlarm extends AlarmBase {

	public CountdownAlarm(AppSettings.AlarmSettings alarm, int start) {
		super(alarm, start);
	}

	private long getTargetTime() {
		// Read fresh on every call, so a new target written by the timer screen applies at the
		// next search.
		return Long.valueOf(settings.getValue(AppSettings.AlarmField.countDownToTimeMillis.ordinal()));
	}

	@Override
	public long computeNextTime(long startTimeMillis, int offset) {
		if (isEnabled()) {
			// offset is added to the target, e.g. an offset of -60000 moves it one minute earlier;
			// a disabled slot returns -1.
			long target = getTargetTime() + offset;
			// The match must be strictly after the start, as for the weekly alarms.
			if (target > startTimeMillis) {
				return target;
			}
		}
		return -1;
	}

	@Override
	public long computePreviousTime(long existingTime, int offset) {
		if (isEnabled()) {
			long target = getTargetTime() + offset;
			// Strictly before existingTime, so a target equal to it gives -1.
			if (target < existingTime) {
				return target;
			}
		}
		return -1;
	}

	@Override
	public String getTimeString() {
		return "countdown to " + getTargetTime();
	}
}
