/*
 * Covers two things: scheduling as the app's own start sets it up, and the time rules of
 * AlarmBase. The first tests save alarms the way the UI does, then check what AlarmScheduler's
 * static fields and AlarmManager hold. They also check what the alarm broadcast, mute, time-zone
 * change, reboot and package-replaced events lead to. The later tests call AlarmBase directly on
 * fixed local times from at(), with no AlarmManager or clock involved. The default time zone is
 * pinned to New York so wall-clock arithmetic is the same on every machine, and it is restored
 * afterwards because it is global to the JVM.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.ixronix.alarmclocklib.AppSettings.AlarmField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Jobs 1-3 from the app's own start (the manifest's Application): alarms set in AppSettings are
 * scheduled with AlarmManager, the broadcast rings them, system events reschedule; then the rules
 * of AlarmBase on fixed times.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {
	/**
	 * Milliseconds in one minute.
	 */
	private static final long MINUTE = 60 * 1000L;

	private Application app;
	private AlarmManager alarmManager;
	private TimeZone savedZone;

	@Before
	public void setUp() {
		// The default zone is JVM-wide, so it is saved here and restored in tearDown so other test
		// classes are not affected.
		savedZone = TimeZone.getDefault();
		// A fixed zone makes Calendar fields and AlarmBase's local times predictable.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		app = RuntimeEnvironment.getApplication();
		alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	/** Adds an alarm as the new-alarm screen does and returns its slot. */
	private int newAlarm() {
		int position = AlarmUtils.insertNewAlarm(1, app);
		// Reads the slot from the map one past the returned position, as in RingingTest.
		return AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
	}

	/** Sets the alarm's time and days as the time picker does, then reschedules. */
	private void setTime(int slot, int hour24, int minute, String days) {
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		alarm.setStringNoCommit(AlarmField.hour.ordinal(), String.valueOf(hour24 % 12 == 0 ? 12 : hour24 % 12));
		alarm.setStringNoCommit(AlarmField.minute.ordinal(), String.format("%02d", minute));
		alarm.setIntNoCommit(AlarmField.amPm.ordinal(), (hour24 < 12 ? AppSettings.AmPm.am : AppSettings.AmPm.pm).ordinal());
		alarm.setStringNoCommit(AlarmField.days.ordinal(), days);
		alarm.commit();
		// Unlike RingingTest's helper, the base is now, so only occurrences after this moment
		// count.
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
	}

	/** The first time after now on the given day of week at hour:minute in the default zone. */
	private static long nextOn(int dayOfWeek, int hour24, int minute, long now) {
		// Starts from now's calendar day, sets the wanted hour and minute, and clears seconds and
		// milliseconds.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, hour24);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Steps forward one day at a time until the weekday matches and the time is strictly after
		// now. For example, Wednesday 09:00 asked for at Wednesday 10:00 gives the next Wednesday.
		while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek || c.getTimeInMillis() <= now) {
			// Adding to DATE keeps the wall-clock hour across daylight-saving changes.
			c.add(Calendar.DATE, 1);
		}
		return c.getTimeInMillis();
	}

	private static String onlyDay(int dayOfWeek) {
		StringBuilder days = new StringBuilder(".......");
		// Index 0 is Sunday, since Calendar.SUNDAY is 1, so Monday (2) gives ".X.....".
		days.setCharAt(dayOfWeek - 1, 'X');
		return days.toString();
	}

	private ShadowAlarmManager.ScheduledAlarm scheduled() {
		return shadowOf(alarmManager).peekNextScheduledAlarm();
	}

	/** Two days ahead of now, at a time well away from now. */
	private int[] aheadDayAndTime() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);
		// Two days ahead, with the hour shifted by twelve, keeps the alarm far from now. For
		// example, at 14:10 the alarm is set for 02:35, two days later.
		return new int[] {c.get(Calendar.DAY_OF_WEEK), (c.get(Calendar.HOUR_OF_DAY) + 12) % 24, 35};
	}

	@Test
	public void enabledWeekdayAlarmGetsItsNextTimeAsAnAlarmClock() {
		int[] when = aheadDayAndTime();
		int slot = newAlarm();
		setTime(slot, when[1], when[2], onlyDay(when[0]));

		long expected = nextOn(when[0], when[1], when[2], System.currentTimeMillis());
		// The scheduler publishes the chosen slot and its time in static fields.
		assertEquals(slot, AlarmScheduler.nextAlarmIndex);
		assertEquals(expected, AlarmScheduler.nextAlarmMillis);
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled();
		assertNotNull(alarm.getAlarmClockInfo());
		// The alarm is handed to AlarmManager as an alarm clock, one millisecond after the
		// computed time.
		assertEquals(expected + 1, alarm.getAlarmClockInfo().getTriggerTime());
		// The held broadcast is addressed to ReceiverAlarm.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(new ComponentName(app, ReceiverAlarm.class), broadcast.getComponent());
	}

	@Test
	public void switchingTheOnlyAlarmOffCancelsTheBroadcast() {
		int[] when = aheadDayAndTime();
		int slot = newAlarm();
		setTime(slot, when[1], when[2], onlyDay(when[0]));

		// setInt saves at once. The reschedule that follows is what updates AlarmManager.
		AlarmUtils.alarmDb.alarmSettings[slot].setInt(AlarmField.onOff.ordinal(), AppSettings.OnOff.off.ordinal());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);

		// -1 in nextAlarmIndex means no alarm is scheduled, and the AlarmManager entry is
		// cancelled.
		assertEquals(-1, AlarmScheduler.nextAlarmIndex);
		assertEquals(null, scheduled());
	}

	@Test
	public void broadcastAtTheAlarmTimePutsTheAlarmIntoItsRingingPhase() {
		// An every-day alarm set ten minutes ago for the minute before now.
		long now = System.currentTimeMillis();
		// Due one minute ago, and set every day so the weekday cannot get in the way.
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(now - MINUTE);
		int slot = newAlarm();
		setTime(slot, due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE), "XXXXXXX");
		// A disable time ten minutes back marks earlier occurrences as done, which leaves the one
		// a minute ago due.
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AlarmField.lastDisableTime.ordinal(), String.valueOf(now - 10 * MINUTE));

		// The system delivers the broadcast that AlarmManager holds.
		Intent broadcast = shadowOf(scheduled().operation).getSavedIntent();
		// Sends the broadcast AlarmManager holds, as the system would at the trigger time.
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();

		// ringingIndex is the slot that is now ringing.
		assertEquals(slot, AlarmScheduler.ringingIndex);
		assertEquals(AlarmScheduler.AlarmState.alarm,
				AlarmUtils.alarmRegistry.findAlarmById(slot).getAlarmState(System.currentTimeMillis(), false).phase);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, ServiceAudio.class), service.getComponent());
		// The service is started with the "start" action.
		assertEquals("start", service.getAction());
		assertEquals(new ComponentName(app, ActivityAlarmAlarm.class), shadowOf(app).getNextStartedActivity().getComponent());
		// The receiver keeps a wake lock held while the alarm rings.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void broadcastThatRingsNothingLetsTheWakeLockGo() {
		int[] when = aheadDayAndTime();
		setTime(newAlarm(), when[1], when[2], onlyDay(when[0]));

		// A bare Intent to the receiver, with nothing due, as when a broadcast arrives early.
		app.sendBroadcast(new Intent(app, ReceiverAlarm.class));
		shadowOf(Looper.getMainLooper()).idle();

		// The lock is still taken and then released when nothing rings.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertFalse(lock.isHeld());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void underGlobalMuteTheDueAlarmIsConsumedWithoutRinging() {
		long now = System.currentTimeMillis();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(now - MINUTE);
		int slot = newAlarm();
		setTime(slot, due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE), "XXXXXXX");
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AlarmField.lastDisableTime.ordinal(), String.valueOf(now - 10 * MINUTE));
		// Global mute is switched on after scheduling, so the receiver sees it when the broadcast
		// arrives.
		AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.muteOn.ordinal(), AppSettings.OnOff.on.ordinal());

		app.sendBroadcast(new Intent(app, ReceiverAlarm.class));
		shadowOf(Looper.getMainLooper()).idle();

		AlarmBase alarm = AlarmUtils.alarmRegistry.findAlarmById(slot);
		// The due occurrence is consumed: its phase is none and no screen opens. The next
		// scheduled time is the due minute plus a day, checked within an hour.
		assertEquals(AlarmScheduler.AlarmState.none, alarm.getAlarmState(System.currentTimeMillis(), false).phase);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Tomorrow's occurrence is scheduled.
		assertEquals(due.getTimeInMillis() / MINUTE * MINUTE + 24 * 60 * MINUTE, AlarmScheduler.nextAlarmMillis, 60 * MINUTE);
	}

	@Test
	public void timeZoneChangeReschedulesToTheNewLocalTime() {
		int[] when = aheadDayAndTime();
		setTime(newAlarm(), when[1], when[2], onlyDay(when[0]));
		long before = scheduled().getAlarmClockInfo().getTriggerTime();

		// Changing the default zone moves no stored alarm; the broadcast is what makes the app
		// reschedule.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();

		// The expected time is computed again in the new zone, at the same wall-clock weekday,
		// hour and minute.
		long expected = nextOn(when[0], when[1], when[2], System.currentTimeMillis());
		// Makes sure the zone change really moves the trigger, so a reschedule that did nothing
		// would fail the check below.
		assertTrue(expected != before - 1);
		assertEquals(expected + 1, scheduled().getAlarmClockInfo().getTriggerTime());
	}

	@Test
	public void processStartAfterARebootSchedulesTheSavedAlarmAgain() {
		int[] when = aheadDayAndTime();
		setTime(newAlarm(), when[1], when[2], onlyDay(when[0]));
		long trigger = scheduled().getAlarmClockInfo().getTriggerTime();

		// A reboot drops every AlarmManager alarm; the boot broadcast starts the process again.
		alarmManager.cancel(scheduled().operation);
		// With the broadcast cancelled, AlarmManager holds nothing, as after a reboot.
		assertEquals(null, scheduled());
		// Sets up AlarmUtils again, as a freshly started process would, before the boot broadcast
		// arrives.
		AlarmUtils.initialize(app);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		// The trigger is unchanged, because it is computed again from the saved settings.
		assertEquals(trigger, scheduled().getAlarmClockInfo().getTriggerTime());
	}

	@Test
	public void startMovesAnAlarmOutOfAReservedSlotWithoutOverwritingTheNext() {
		int kept = newAlarm();
		AlarmUtils.alarmDb.alarmSettings[kept].setString(AlarmField.name.ordinal(), "Kept");
		// As an older version left it: an alarm in reserved slot 0, listed before the other.
		AlarmUtils.alarmDb.alarmSettings[0].setString(AlarmField.name.ordinal(), "Moved");
		// Entry 1 points at slot 0, entry 2 at the kept alarm, and entry 0 holds the count of 2.
		AlarmUtils.alarmDb.alarmMapSettings.setString(1, "0");
		AlarmUtils.alarmDb.alarmMapSettings.setString(2, String.valueOf(kept));
		AlarmUtils.alarmDb.alarmMapSettings.setString(0, "2");

		// Startup finds the alarm in slot 0 and moves it to a free slot.
		AlarmUtils.initialize(app);

		int moved = AlarmUtils.alarmDb.alarmMapSettings.getInt(1);
		// The new slot is at or above firstIndex and is not the slot listed in entry 2.
		assertTrue(moved >= AlarmScheduler.firstIndex && moved != AlarmUtils.alarmDb.alarmMapSettings.getInt(2));
		assertEquals("Moved", AlarmUtils.alarmDb.alarmSettings[moved].getValue(AlarmField.name.ordinal()));
		assertEquals("Kept", AlarmUtils.alarmDb.alarmSettings[kept].getValue(AlarmField.name.ordinal()));
		assertEquals(kept, AlarmUtils.alarmDb.alarmMapSettings.getInt(2));
	}

	@Test
	public void packageReplacedBroadcastIsLogged() {
		// Lets any startup work finish first, so the log entry checked below comes from this
		// broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();

		// PersistentLog.lastTag holds the most recent tag written.
		assertEquals("===== APP RESTARTED FROM PACKAGE INSTALL =====", PersistentLog.lastTag);
	}

	@Test
	public void wakeUpTemplateGivesAWeekdayAlarmWithAPreAlarmOnBuiltInTones() {
		// Template 0 is the wake-up template; the other tests use template 1.
		int slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(AlarmUtils.insertNewAlarm(0, app) + 1);

		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		assertEquals(".XXXXX.", alarm.getValue(AlarmField.days.ordinal()));
		// The template's pre-alarm comes ten minutes before the alarm.
		assertEquals(10 * MINUTE, AlarmUtils.alarmRegistry.findAlarmById(slot).getPreAlarmOffset());
		AppSettings.ToneSettings tone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(slot)];
		AppSettings.ToneSettings preTone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toToneIndex(slot)];
		assertEquals(AppSettings.AudioType.alarm.ordinal(), tone.getIndex(AppSettings.ToneField.audioType.ordinal()));
		assertEquals(AppSettings.AudioType.ambient.ordinal(), preTone.getIndex(AppSettings.ToneField.audioType.ordinal()));
		// The stored track is one the built-in player can find.
		String track = tone.getValue(AppSettings.ToneField.file.ordinal());
		// The stored file is one of the built-in player's bookmarks for alarm tones.
		assertTrue(java.util.Arrays.asList(ResourceIds.audioProvider.getBookmarks(AppSettings.AudioType.alarm)).contains(track));
	}

	// ---------- AlarmBase rules, on a fixed Monday 2030-01-07 in New York ----------

	private long at(int day, int hour24, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, including milliseconds, which set() would leave from the
		// current time.
		c.clear();
		// Only the day of the month varies in these tests. Day 7 is the test comment's Monday, so
		// day 11 is Friday and day 13 is Sunday.
		c.set(2030, Calendar.JANUARY, day, hour24, minute, 0);
		return c.getTimeInMillis();
	}

	/** A weekday 7:00 alarm whose earlier occurrences are done up to midnight on Monday. */
	private AlarmBase weekdaySeven() {
		int slot = newAlarm();
		AppSettings.AlarmSettings s = AlarmUtils.alarmDb.alarmSettings[slot];
		s.setStringNoCommit(AlarmField.hour.ordinal(), "7");
		s.setStringNoCommit(AlarmField.minute.ordinal(), "00");
		s.setIntNoCommit(AlarmField.amPm.ordinal(), AppSettings.AmPm.am.ordinal());
		s.setStringNoCommit(AlarmField.days.ordinal(), ".XXXXX.");
		// Disabled at Monday midnight, so nothing before Monday 7:00 counts as still to ring.
		s.setStringNoCommit(AlarmField.lastDisableTime.ordinal(), String.valueOf(at(7, 0, 0)));
		s.commit();
		return AlarmUtils.alarmRegistry.findAlarmById(slot);
	}

	private AlarmScheduler.AlarmState phaseAt(AlarmBase alarm, long time) {
		return alarm.getAlarmState(time, false).phase;
	}

	@Test
	public void weekdayAlarmSkipsTheWeekend() {
		AlarmBase alarm = weekdaySeven();
		// From Monday 00:00 the next time is Monday 7:00.
		assertEquals(at(7, 7, 0), alarm.computeNextTimeWithOffset(at(7, 0, 0), true, false));
		// Searching from exactly Friday 7:00 skips that time and the weekend, and gives the
		// following Monday 7:00.
		assertEquals(at(14, 7, 0), alarm.computeNextTimeWithOffset(at(11, 7, 0), true, false));
		// Searching back from Sunday noon gives Friday 7:00.
		assertEquals(at(11, 7, 0), alarm.computePreviousTimeWithOffset(at(13, 12, 0), true, false));
	}

	@Test
	public void pushBackAndPullForwardMoveTheAlarmAndDismissalClearsThem() {
		AlarmBase alarm = weekdaySeven();
		// A temporary offset of +30 minutes moves Monday's alarm to 7:30. It is silent at 7:10 and
		// ringing at 7:31.
		alarm.settings.setString(AlarmField.tempOffset.ordinal(), "30");
		assertEquals(at(7, 7, 30), alarm.computeNextTimeWithOffset(at(7, 0, 0), true, false));
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(alarm, at(7, 7, 10)));
		assertEquals(AlarmScheduler.AlarmState.alarm, phaseAt(alarm, at(7, 7, 31)));

		// Pulled 30 minutes forward, the alarm rings at 6:31.
		alarm.settings.setString(AlarmField.tempOffset.ordinal(), "-30");
		assertEquals(AlarmScheduler.AlarmState.alarm, phaseAt(alarm, at(7, 6, 31)));
		// Dismissed at 6:35, the pulled alarm does not ring again at its usual 7:00.
		alarm.disableAlarm(at(7, 6, 35));
		// Dismissal clears the temporary offset back to 0.
		assertEquals(0, alarm.getTempOffset());
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(alarm, at(7, 7, 1)));
		// After the dismissal, the next time from 7:01 is Tuesday 7:00.
		assertEquals(at(8, 7, 0), alarm.computeNextTimeWithOffset(alarm.clampToDisabledTime(at(7, 7, 1)), true, false));
	}

	@Test
	public void preAlarmRingsBeforeItsAlarmAndSkippingDropsBoth() {
		AlarmBase alarm = weekdaySeven();
		alarm.settings.setInt(AlarmField.preAlarmEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
		// Pre-alarm ten minutes ahead: silent at 6:49 and in the pre-alarm phase at 6:55.
		alarm.settings.setString(AlarmField.preAlarmOffset.ordinal(), "10");
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(alarm, at(7, 6, 49)));
		// The result also carries the alarm time the pre-alarm leads to.
		AlarmBase.AlarmResult pre = alarm.getAlarmState(at(7, 6, 55), false);
		assertEquals(AlarmScheduler.AlarmState.preAlarm, pre.phase);
		assertEquals(at(7, 7, 0), pre.alarmTime);

		// Skip the next alarm, as the clock tab's skip does.
		alarm.disableAlarm(at(7, 7, 0));
		// Disabling at 7:00 silences both the pre-alarm at 6:55 and the alarm itself.
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(alarm, at(7, 6, 55)));
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(alarm, at(7, 7, 1)));
		// The clamped search from 6:55 moves on to Tuesday 7:00.
		assertEquals(at(8, 7, 0), alarm.computeNextTimeWithOffset(alarm.clampToDisabledTime(at(7, 6, 55)), true, false));
	}

	@Test
	public void snoozeEndsAtTheSnoozeLimitAndRingingResumes() {
		AlarmBase alarm = weekdaySeven();
		// The snooze limit is 15 minutes after the alarm time, and each snooze lasts 10 minutes.
		alarm.settings.setString(AlarmField.snoozeLimit.ordinal(), "15");
		alarm.settings.setInt(AlarmField.snoozeDuration.ordinal(), AppSettings.SnoozeDuration.min10.ordinal());

		// A snooze at 7:02 ends at 7:12, still within the limit.
		assertEquals(at(7, 7, 12), alarm.applySnoozeLimit(at(7, 7, 2), at(7, 7, 0)));
		long end = alarm.applySnoozeLimit(at(7, 7, 10), at(7, 7, 0));
		// A snooze at 7:10 would end at 7:20, so it is clamped to 7:15.
		assertEquals(at(7, 7, 15), end);
		alarm.snoozeAlarm(end);
		assertEquals(AlarmScheduler.AlarmState.snooze, phaseAt(alarm, at(7, 7, 14)));
		assertEquals(AlarmScheduler.AlarmState.alarm, phaseAt(alarm, at(7, 7, 16)));

		alarm.settings.setInt(AlarmField.snoozeEnabled.ordinal(), AppSettings.OnOff.off.ordinal());
		// With snoozing off, getSnoozeTime returns the given time unchanged.
		assertEquals(at(7, 7, 0), alarm.getSnoozeTime(at(7, 7, 0)));
	}

	@Test
	public void ringingGivesUpAfterItsDurationCountedFromTheLastSnooze() {
		AlarmBase alarm = weekdaySeven();
		// Ringing stops after ten minutes: ringing at 7:09 and silent at 7:11.
		alarm.settings.setInt(AlarmField.alarmDuration.ordinal(), AppSettings.DurationLimit.min10.ordinal());
		assertEquals(AlarmScheduler.AlarmState.alarm, phaseAt(alarm, at(7, 7, 9)));
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(alarm, at(7, 7, 11)));

		// Ringing starts again at the 7:15 snooze end, so the ten minutes count from there.
		alarm.snoozeAlarm(at(7, 7, 15));
		// Still ringing at 7:24 and silent at 7:26, ten minutes after 7:15.
		assertEquals(AlarmScheduler.AlarmState.alarm, phaseAt(alarm, at(7, 7, 24)));
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(alarm, at(7, 7, 26)));
	}

	@Test
	public void countdownTimerRingsOnceAtItsTarget() {
		// The timer sits in the registry at the index of SlotType.timer.
		AlarmBase timer = AlarmUtils.alarmRegistry.alarms[AlarmScheduler.SlotType.timer.ordinal()];
		timer.settings.setString(AlarmField.countDownToTimeMillis.ordinal(), String.valueOf(at(7, 9, 0)));
		timer.settings.setInt(AlarmField.onOff.ordinal(), AppSettings.OnOff.on.ordinal());
		// Scheduled from 8:00 toward a target of 9:00.
		timer.schedule(at(7, 8, 0));

		// The next time is the target itself.
		assertEquals(at(7, 9, 0), timer.computeNextTimeWithOffset(timer.clampToDisabledTime(at(7, 8, 0)), true, false));
		assertEquals(AlarmScheduler.AlarmState.alarm, phaseAt(timer, at(7, 9, 1)));
		timer.disableAlarm(at(7, 9, 2));
		assertEquals(AlarmScheduler.AlarmState.none, phaseAt(timer, at(7, 9, 3)));
		// After dismissal the timer has no next time, which is returned as -1.
		assertEquals(-1, timer.computeNextTimeWithOffset(timer.clampToDisabledTime(at(7, 9, 3)), true, false));
	}
}
