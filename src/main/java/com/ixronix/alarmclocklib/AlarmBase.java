/*
 * Keeps each alarm's whole state in its settings row as decimal strings, read through getLong and
 * written through setLong. Methods that change several fields (snoozeAlarm, snoozePreAlarm,
 * setStart) end with a single settings.commit. getAlarmState is the central reader: it asks the
 * subclass for the next occurrence after the later of now and the disabled time, and the last
 * occurrence before now, both moved by the temporary offset. It picks the phase from those two
 * times and the snooze expiry. Dismissing, skipping, scheduling and rescheduling all end in
 * setStart, which moves the disabled time and clears the snooze expiry, snooze count and ringing
 * start.
 */
package com.ixronix.alarmclocklib;

/**
 * Schedule logic of one alarm slot over its AppSettings.AlarmSettings row. Subclasses say when the
 * alarm happens (computeNextTime, computePreviousTime); this class adds the temporary push back or
 * pull forward (tempOffset, minutes), the pre-alarm (preAlarmOffset minutes before), the skip and
 * dismissal mark (lastDisableTime: occurrences up to that time are done, a future value skips),
 * snooze (snoozeExpireTime, limited to snoozeLimit minutes after the alarm time) and give-up
 * (alarmDuration after ringing starts).
 */
public abstract class AlarmBase {

	/**
	 * The phase of an alarm at one moment, with the alarm time of the occurrence it belongs to and
	 * that occurrence's pre-alarm time. -1 means no such time.
	 */
	public static class AlarmResult {
		/**
		 * A new AlarmResult is the empty answer, phase none with both times -1, which
		 * getAlarmState returns when the alarm is off or nothing is due.
		 */
		public AlarmScheduler.AlarmState phase = AlarmScheduler.AlarmState.none;
		public long alarmTime = -1;
		public long preAlarmTime = -1;

		public AlarmResult() {
		}

		public AlarmResult(AlarmScheduler.AlarmState phase, long alarmTime, long preAlarmTime) {
			this.phase = phase;
			this.alarmTime = alarmTime;
			this.preAlarmTime = preAlarmTime;
		}
	}

	/**
	 * 60,000; minute fields of the row are multiplied by it, so a pre-alarm offset of 10 becomes
	 * 600,000 ms.
	 */
	static final long MINUTE_MILLIS = 60 * 1000;
	/**
	 * Length of an alarm without a give-up limit. Half of Long.MAX_VALUE, so adding it to a time,
	 * or to the uptime in Handler.postDelayed, cannot overflow.
	 */
	static final long NO_LIMIT_MILLIS = Long.MAX_VALUE / 2;

	public AppSettings.AlarmSettings settings;
	int id;

	public AlarmBase(AppSettings.AlarmSettings settings, int id) {
		this.settings = settings;
		this.id = id;
	}

	/**
	 * The first time after start (strictly) at which the alarm happens, moved by offset
	 * milliseconds; -1 if there is none.
	 */
	public abstract long computeNextTime(long start, int offset);

	/**
	 * The last time before existingTime (strictly) at which the alarm happened, moved by offset
	 * milliseconds; -1 if there is none.
	 */
	public abstract long computePreviousTime(long existingTime, int offset);

	/**
	 * The set time as text, for the log.
	 */
	public abstract String getTimeString();

	/**
	 * The slot index, also the index into AppSettings.alarmSettings.
	 */
	public int getAlarmId() {
		return id;
	}

	/**
	 * Switched on, in a slot that holds an alarm (a free slot keeps its on flag but has changed
	 * cleared).
	 */
	public boolean isEnabled() {
		return settings.changed && isOn(AppSettings.AlarmField.onOff);
	}

	private boolean isOn(AppSettings.AlarmField field) {
		return settings.getIndex(field.ordinal()) == AppSettings.OnOff.on.ordinal();
	}

	private long getLong(AppSettings.AlarmField field) {
		// A stored value that is not a decimal number makes Long.valueOf throw
		// NumberFormatException.
		return Long.valueOf(settings.getValue(field.ordinal()));
	}

	private void setLong(AppSettings.AlarmField field, long value) {
		// Callers in this class follow their setLong calls with settings.commit, either directly
		// or through setStart.
		settings.setStringNoCommit(field.ordinal(), String.valueOf(value));
	}

	/**
	 * The offset of computeNextTimeWithOffset: the temporary offset and/or the pre-alarm lead.
	 */
	private int getOffsetMillis(boolean withTempOffset, boolean withPreAlarm) {
		// Summed in long and narrowed at the end: tempOffset 10 with a 5 minute pre-alarm gives
		// 600,000 - 300,000 = 300,000 ms, a time 5 minutes after the usual alarm.
		long offset = 0;
		if (withTempOffset) {
			offset += getTempOffset() * MINUTE_MILLIS;
		}
		if (withPreAlarm) {
			offset -= getPreAlarmOffset();
		}
		return (int) offset;
	}

	/**
	 * The next alarm time after start, pushed back or pulled forward by the temporary offset when
	 * withTempOffset is set, and moved to its pre-alarm when withPreAlarm is set; -1 if none.
	 */
	public long computeNextTimeWithOffset(long start, boolean withTempOffset, boolean withPreAlarm) {
		return computeNextTime(start, getOffsetMillis(withTempOffset, withPreAlarm));
	}

	/**
	 * Like computeNextTimeWithOffset, for the last alarm time before existingTime.
	 */
	public long computePreviousTimeWithOffset(long existingTime, boolean withTempOffset, boolean withPreAlarm) {
		return computePreviousTime(existingTime, getOffsetMillis(withTempOffset, withPreAlarm));
	}

	/**
	 * The time to search the next alarm from: now, or the disabled time if that is later, so a
	 * dismissed or skipped occurrence is not found again.
	 */
	public long clampToDisabledTime(long now) {
		return Math.max(now, getLastDisableTime());
	}

	/**
	 * Milliseconds from the pre-alarm to the alarm; 0 when the pre-alarm is off.
	 */
	public long getPreAlarmOffset() {
		if (!isOn(AppSettings.AlarmField.preAlarmEnabled)) {
			return 0;
		}
		// The offset is stored in minutes, so 5 gives 300,000 ms. An enabled pre-alarm with offset
		// 0 also returns 0, and getAlarmState then never reports a pre-alarm.
		return getLong(AppSettings.AlarmField.preAlarmOffset) * MINUTE_MILLIS;
	}

	/**
	 * When the current snooze ends; 0 when none was set.
	 */
	public long getSnoozeExpireTime() {
		return getLong(AppSettings.AlarmField.snoozeExpireTime);
	}

	/**
	 * Minutes the next alarm is pushed back (positive) or pulled forward (negative).
	 */
	public long getTempOffset() {
		return getLong(AppSettings.AlarmField.tempOffset);
	}

	/**
	 * Occurrences up to this time are done; a time in the future means the alarm is skipped until
	 * then.
	 */
	public long getLastDisableTime() {
		return getLong(AppSettings.AlarmField.lastDisableTime);
	}

	/**
	 * When an alarm that starts ringing at start gives up (alarmDuration). Without a limit the
	 * result lies far in the future.
	 */
	public long getAlarmEndTime(long start) {
		long minutes;
		// Only min10, min30 and hr1 set a limit, and every other DurationLimit value falls to the
		// default. For example, start 0 with min30 gives 1,800,000.
		switch (AppSettings.DurationLimit.values()[settings.getIndex(AppSettings.AlarmField.alarmDuration.ordinal())]) {
			case min10:
				minutes = 10;
				break;
			case min30:
				minutes = 30;
				break;
			case hr1:
				minutes = 60;
				break;
			default:
				return start + NO_LIMIT_MILLIS;
		}
		return start + minutes * MINUTE_MILLIS;
	}

	public void setRingingStartedTime(long time) {
		settings.setString(AppSettings.AlarmField.ringingStartedTime.ordinal(), String.valueOf(time));
	}

	public long getRingingStartedTime() {
		return getLong(AppSettings.AlarmField.ringingStartedTime);
	}

	/**
	 * Flip to snooze needs snooze itself to be on.
	 */
	public boolean isSnoozeFlipOn() {
		return isOn(AppSettings.AlarmField.snoozeEnabled) && isOn(AppSettings.AlarmField.snoozeFlip);
	}

	public boolean isSnoozeAllowChangeDuring() {
		return isOn(AppSettings.AlarmField.snoozeAllowChangeDuring);
	}

	/**
	 * The last moment the occurrence at alarmTime may be snoozed: snoozeLimit minutes after it, or
	 * alarmTime itself when snooze is off.
	 */
	public long getSnoozeTime(long alarmTime) {
		if (!isOn(AppSettings.AlarmField.snoozeEnabled)) {
			return alarmTime;
		}
		return addSnoozeLimit(alarmTime);
	}

	/**
	 * The end of a snooze started at now: snoozeDuration later, but no later than the snooze limit
	 * of the occurrence at alarmTime.
	 */
	public long applySnoozeLimit(long now, long alarmTime) {
		// The names are min1 ... min30.
		String duration = AppSettings.SnoozeDuration.values()[settings.getIndex(AppSettings.AlarmField.snoozeDuration.ordinal())].name();
		// Strips the "min" prefix and parses the rest, so min5 gives 5 minutes. With the alarm at
		// A, a 10 minute snoozeLimit and a press at A+8min, end is A+13min and the result is
		// capped to A+10min.
		long end = now + Long.valueOf(duration.substring("min".length())) * MINUTE_MILLIS;
		return Math.min(end, addSnoozeLimit(alarmTime));
	}

	/**
	 * alarmTime plus snoozeLimit minutes.
	 */
	public long addSnoozeLimit(long alarmTime) {
		return alarmTime + getLong(AppSettings.AlarmField.snoozeLimit) * MINUTE_MILLIS;
	}

	/**
	 * Snoozes the ringing alarm until expire.
	 */
	public void snoozeAlarm(long expire) {
		// Both fields are staged and committed together; the count grows by one per snooze and in
		// this class is reset only by setStart.
		setLong(AppSettings.AlarmField.snoozeExpireTime, expire);
		setLong(AppSettings.AlarmField.snoozedCount, getLong(AppSettings.AlarmField.snoozedCount) + 1);
		settings.commit();
	}

	/**
	 * Quiets the ringing pre-alarm until its alarm time.
	 */
	public void snoozePreAlarm() {
		// The expiry is the alarm time itself, with the temporary offset but without the pre-alarm
		// lead. That is exactly the value getAlarmState tests with snoozeExpire >= next to report
		// preAlarmSnooze.
		long alarmTime = computeNextTimeWithOffset(clampToDisabledTime(System.currentTimeMillis()), true, false);
		setLong(AppSettings.AlarmField.snoozeExpireTime, alarmTime);
		setLong(AppSettings.AlarmField.snoozedCount, getLong(AppSettings.AlarmField.snoozedCount) + 1);
		settings.commit();
	}

	/**
	 * Marks every occurrence up to time as done and clears snooze and the temporary offset. An
	 * occurrence that was pulled forward stays done up to its usual time, so it does not ring a
	 * second time there.
	 */
	public void disableAlarm(long time) {
		long disableTime = time;
		// Example: usual time 7:00, pulled forward 30 minutes (offset -1,800,000) and dismissed at
		// 6:35. The search starts at time plus 1 ms so that an occurrence exactly at time is
		// found, since the previous-time search looks strictly before its start. It returns 6:30,
		// and 6:30 plus 30 minutes gives 7:00, which beats 6:35.
		long offset = getTempOffset() * MINUTE_MILLIS;
		if (offset < 0) {
			long pulled = computePreviousTimeWithOffset(time + 1, true, false);
			if (pulled != -1) {
				disableTime = Math.max(time, pulled - offset);
			}
		}
		PersistentLog.logAt("alarm #" + id + " disabled until", disableTime);
		// Cleared only after the offset was used above; setStart commits it together with the new
		// disabled time.
		setLong(AppSettings.AlarmField.tempOffset, 0);
		setStart(disableTime);
	}

	/**
	 * Ends the occurrence of result: a ringing or snoozed alarm is dismissed now, a pre-alarm skips
	 * its alarm. Nothing happens for none.
	 */
	public void disableAlarm(AlarmResult result) {
		if (result.phase == AlarmScheduler.AlarmState.none) {
			return;
		}
		// For a pre-alarm, alarmTime is still ahead, so the disabled time becomes the alarm time
		// and that occurrence is skipped. For a ringing or snoozed alarm it lies behind, so now is
		// used.
		disableAlarm(Math.max(result.alarmTime, System.currentTimeMillis()));
	}

	/**
	 * Consumes the occurrence of result without ringing it (global mute).
	 */
	public void applyState(AlarmResult result) {
		disableAlarm(result);
	}

	/**
	 * Starts the alarm afresh from now: nothing before now rings, and no snooze is left.
	 */
	public void schedule(long now) {
		// Unlike reschedule, keeps the temporary offset.
		setStart(now);
	}

	/**
	 * After the alarm's time or settings were changed: the temporary offset and a skip are
	 * dropped, then the alarm starts from now.
	 */
	public void reschedule(long now) {
		setLong(AppSettings.AlarmField.tempOffset, 0);
		setStart(now);
	}

	/**
	 * A disabled time of now closes every occurrence at or before now. A snooze expiry of 0 is
	 * never greater than now, so it means no snooze.
	 */
	private void setStart(long time) {
		setLong(AppSettings.AlarmField.lastDisableTime, time);
		setLong(AppSettings.AlarmField.snoozeExpireTime, 0);
		setLong(AppSettings.AlarmField.snoozedCount, 0);
		setLong(AppSettings.AlarmField.ringingStartedTime, 0);
		settings.commit();
	}

	/**
	 * The phase at now. An occurrence after the disabled time rings (alarm) until it gives up,
	 * or is snoozed while its snooze has not expired; before the next occurrence its pre-alarm
	 * rings, or is snoozed (preAlarmSnooze) once snoozePreAlarm set the expiry to the alarm time.
	 * A ringing alarm wins over the next pre-alarm, unless that pre-alarm was snoozed. log writes
	 * the result to the log.
	 */
	public AlarmResult getAlarmState(long now, boolean log) {
		AlarmResult result = new AlarmResult();
		if (isEnabled()) {
			long disabled = getLastDisableTime();
			long snoozeExpire = getSnoozeExpireTime();

			// The next occurrence and whether its pre-alarm is due.
			long next = computeNextTimeWithOffset(clampToDisabledTime(now), true, false);
			long preAlarmStart = next - getPreAlarmOffset();
			// The check preAlarmStart > disabled blocks a pre-alarm that began before the last
			// disable. For example, rescheduled at 6:55 for a 7:00 alarm with a 10 minute
			// pre-alarm, the pre-alarm start 6:50 is not after 6:55, so only the alarm rings.
			boolean preAlarmDue = next != -1 && getPreAlarmOffset() > 0
					&& preAlarmStart <= now && preAlarmStart > disabled;

			// The last occurrence, if it was not done yet.
			long last = computePreviousTimeWithOffset(now, true, false);
			// Rescheduled at 6:55, yesterday's 7:00 is not after the disabled time and stays
			// closed; at 7:05, today's 7:00 is after it and open.
			boolean lastOpen = last != -1 && last > disabled;

			// Tested first because a snoozed pre-alarm's expiry equals next, which is also greater
			// than now and would otherwise fall into the snooze branch whenever the last
			// occurrence is open.
			if (preAlarmDue && snoozeExpire >= next) {
				result = new AlarmResult(AlarmScheduler.AlarmState.preAlarmSnooze, next, preAlarmStart);
			} else if (lastOpen && snoozeExpire > now) {
				// Example: a 7:00 alarm with min10, snoozed at 7:03 for 5 minutes, is in snooze
				// until 7:08. It then rings again until 7:18, measured from the expiry, and after
				// that the phase is none.
				result = new AlarmResult(AlarmScheduler.AlarmState.snooze, last, last - getPreAlarmOffset());
			} else if (lastOpen && now < getAlarmEndTime(Math.max(last, snoozeExpire))) {
				// Rings from the alarm time, or again from the end of the last snooze.
				result = new AlarmResult(AlarmScheduler.AlarmState.alarm, last, last - getPreAlarmOffset());
			} else if (preAlarmDue) {
				// At 6:55, for a 7:00 alarm with a 10 minute pre-alarm, next is 7:00 and
				// preAlarmStart is 6:50, so this branch returns preAlarm with those times.
				result = new AlarmResult(AlarmScheduler.AlarmState.preAlarm, next, preAlarmStart);
			}
		}
		if (log) {
			PersistentLog.logAt("alarm #" + id + " is " + result.phase.name() + ", alarm time", result.alarmTime);
		}
		return result;
	}

	/**
	 * The phase at now, as shown on the alarm screen; logged.
	 */
	public AlarmResult getState(long now) {
		return getAlarmState(now, true);
	}
}
