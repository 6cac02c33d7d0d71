/*
 * Computes the next or previous firing time of a weekly repeating alarm from its stored hour,
 * minute, AM/PM and a day mask, where 'X' marks an active weekday. buildCalendar fixes the clock
 * time on the reference day and shifts it by an offset in milliseconds. The two search methods
 * then step day by day from one day beyond the reference until a marked weekday lands strictly
 * after or before it. A disabled alarm or no match yields -1.
 */
package com.ixronix.alarmclocklib;

import java.util.Calendar;

public class WeekdayRepeatTrigger extends AlarmBase {

	public WeekdayRepeatTrigger(AppSettings.AlarmSettings alarm, int start) {
		super(alarm, start);
	}

	private Calendar buildCalendar(long startTimeMillis, int offset) {
		Calendar workCalendar = Calendar.getInstance();
		int hour = settings.getInt(AppSettings.AlarmField.hour.ordinal());
		int minute = settings.getInt(AppSettings.AlarmField.minute.ordinal());
		AppSettings.AmPm amPm = AppSettings.AmPm.values()[settings.getIndex(AppSettings.AlarmField.amPm.ordinal())];

		workCalendar.setTimeInMillis(startTimeMillis);
		workCalendar.set(Calendar.MILLISECOND, 0);
		workCalendar.set(Calendar.SECOND, 0);
		workCalendar.set(Calendar.MINUTE, minute);

		if (amPm == AppSettings.AmPm.am) {
			// 12 AM maps to hour 0 (midnight); other AM hours pass through unchanged.
			if (hour == 12) {
				workCalendar.set(Calendar.HOUR_OF_DAY, 0);
			}
			else {
				workCalendar.set(Calendar.HOUR_OF_DAY, hour);
			}
		}
		else {
			// 12 PM stays 12 (noon); 1 to 11 PM become 13 to 23, e.g. 7 PM gives 19.
			if (hour == 12) {
				workCalendar.set(Calendar.HOUR_OF_DAY, hour);
			}
			else {
				workCalendar.set(Calendar.HOUR_OF_DAY, hour + 12);
			}
		}

		// The offset may be negative, and adding it rolls the date over across midnight.
		workCalendar.add(Calendar.MILLISECOND, offset);

		return workCalendar;
	}

	@Override
	public long computeNextTime(long startTimeMillis, int offset) {
		if (isEnabled() == true) {
			Calendar workCalendar = buildCalendar(startTimeMillis, offset);

			// run through the next week or so looking for matching day of the week
			workCalendar.add(Calendar.DATE, -1);
			String weekdays = settings.getValue(AppSettings.AlarmField.days.ordinal());

			for (int i = 0 ; i < 9 ; i++) {
				// The mask is indexed by DAY_OF_WEEK minus one, so index 0 is Sunday.
				if (weekdays.charAt(workCalendar.get(Calendar.DAY_OF_WEEK) - 1) == 'X'
				&& workCalendar.getTimeInMillis() > startTimeMillis) {
					return workCalendar.getTimeInMillis();
				}

				workCalendar.add(Calendar.DATE, 1);
			}
		}

		return -1;
	}

	@Override
	public long computePreviousTime(long existingTime, int offset) {
		if (isEnabled() == true) {
			Calendar workCalendar = buildCalendar(existingTime, offset);

			// run through the past week or so looking for matching day of the week
			workCalendar.add(Calendar.DATE, 1);
			String weekdays = settings.getValue(AppSettings.AlarmField.days.ordinal());

			for (int i = 0 ; i < 9 ; i++) {
				if (weekdays.charAt(workCalendar.get(Calendar.DAY_OF_WEEK) - 1) == 'X'
				&& workCalendar.getTimeInMillis() < existingTime) {
					return workCalendar.getTimeInMillis();
				}

				workCalendar.add(Calendar.DATE, -1);
			}
		}

		return -1;
	}

	@Override
	public String getTimeString() {
		int hour = settings.getInt(AppSettings.AlarmField.hour.ordinal());
		int minute = settings.getInt(AppSettings.AlarmField.minute.ordinal());
		AppSettings.AmPm amPm = AppSettings.AmPm.values()[settings.getIndex(AppSettings.AlarmField.amPm.ordinal())];
		String diurnal = amPm.name();
		String weekdays = settings.getValue(AppSettings.AlarmField.days.ordinal());

		// Example: hour 7, minute 5, am gives "7:05am" followed by a space and the day mask.
		String timeString = hour + ":" + String.format("%02d", minute) + diurnal + " " + weekdays;
		return timeString;
	}
}
