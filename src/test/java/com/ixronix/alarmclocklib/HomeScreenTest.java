/*
 * Starts the app at its launcher splash, follows it into the home activity and drives the real
 * views and listeners. It checks the tabs, the clock tab's next-alarm label and theme cycling,
 * moving or skipping the next alarm, the help and rating popups, and the banner strip. setUp pins
 * the default zone to UTC and turns 24-hour time on. It also clears ActivityHome's static pending
 * dialogs, which outlive any single activity. Time moves only through idle, so the delays posted
 * by the splash, clock ticks and popups fire only when a test idles past them.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixronix.alarmclocklib.AppSettings.AlarmField;
import com.ixronix.alarmclocklib.AppSettings.GeneralField;
import com.ixronix.alarmclocklib.PopupManager.PopupKey;
import com.example.android.trivialdrivesample.util.j;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Jobs 1 and 4-7 (and the home strip of 23) from the app's own start: the manifest's Application,
 * the launcher splash and the home screen it opens, driven through the real views and listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * One minute is 60,000 ms and DAY is 1,440 minutes, or 86,400,000 ms. Expected scheduler times
	 * are built from these.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;

	private Application app;
	/**
	 * Holds the JVM default zone so tearDown can restore it. Without this, UTC would carry over
	 * into later tests in the same JVM.
	 */
	private TimeZone savedZone;

	@Before
	public void setUp() {
		savedZone = TimeZone.getDefault();
		// Calendar in setDailyAlarm and SimpleDateFormat in hhmm both use the default zone. In UTC
		// their results do not depend on the host, and with no daylight-saving shift a day is
		// always exactly DAY milliseconds.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = RuntimeEnvironment.getApplication();
		// ratingPromptWaitsForFiveDisabledAlarms asserts null here, and the minute-picker tests
		// read the picker back from the static field. A dialog left over from an earlier test
		// would mislead both.
		ActivityHome.pendingPopupDialog = null;
		ActivityHome.pendingMinutePickerDialog = null;
		// The label's time is compared against hhmm's HH:mm form, so the app must format times as
		// 24-hour as well.
		AlarmUtils.alarmDb.generalSettings.setInt(GeneralField.time24Hour.ordinal(), AppSettings.OnOffSystem.on.ordinal());
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	/**
	 * idleFor runs every main-looper task that falls due within the given span and advances the
	 * clock by that much. Tests use it both to wait out posted delays and to flush work already
	 * queued.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The launcher splash, then the activity it starts. */
	private ActivityHome startHome() {
		ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		// The splash's start of the next activity falls due 500 ms after creation, as
		// splashOpensHome pins down, so 500 ms is just enough.
		idle(500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Passing the splash's own Intent gives the home activity whatever the splash put into it.
		return Robolectric.buildActivity(ActivityHome.class, next).setup().get();
	}

	/** A daily alarm, added and timed as the new-alarm screen and the time picker do; returns its time. */
	private long setDailyAlarm() {
		// insertNewAlarm returns a list position. The alarm map is read at position + 1 to get the
		// index into alarmSettings.
		int position = AlarmUtils.insertNewAlarm(1, app);
		int slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
		Calendar due = Calendar.getInstance();
		// The alarm is set three hours ahead and cut to the whole minute, so the returned millis
		// match what the scheduler builds from the hour and minute fields. For example, now
		// 10:47:23 UTC gives a due time of 13:47:00.000.
		due.add(Calendar.HOUR_OF_DAY, 3);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		int hour24 = due.get(Calendar.HOUR_OF_DAY);
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		// Converts to the 12-hour field: hour24 13 stores "1", while 0 and 12 both store "12". The
		// am/pm choice then tells them apart, with 0 giving am and 12 giving pm.
		alarm.setStringNoCommit(AlarmField.hour.ordinal(), String.valueOf(hour24 % 12 == 0 ? 12 : hour24 % 12));
		// The minute is zero-padded, so 7 is stored as "07".
		alarm.setStringNoCommit(AlarmField.minute.ordinal(), String.format("%02d", due.get(Calendar.MINUTE)));
		alarm.setIntNoCommit(AlarmField.amPm.ordinal(), (hour24 < 12 ? AppSettings.AmPm.am : AppSettings.AmPm.pm).ordinal());
		alarm.setStringNoCommit(AlarmField.days.ordinal(), "XXXXXXX");
		// The NoCommit setters only stage their values, and this single commit writes all four.
		alarm.commit();
		// The alarm is rescheduled from the current time and then the registry is rescheduled with
		// -1. Tests rely on AlarmScheduler.nextAlarmMillis equalling the returned due time
		// afterwards.
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		return due.getTimeInMillis();
	}

	private static String hhmm(long millis) {
		// Formats in the default zone (UTC here). The 13:47 example above prints as "13:47".
		return new SimpleDateFormat("HH:mm").format(new Date(millis));
	}

	/** Taps the clock tab's change-alarm button and picks one entry of the menu it opens. */
	private static String latestToastText() {
		// The toast carries its own view, so the text is read from that view's text field rather
		// than from a plain toast message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourceIds.toastText)).getText().toString();
	}

	/**
	 * Fails at the assertion if the click opens no menu. The menu's listener is called directly
	 * with the item looked up by id, and the 100 ms of idling lets the dialog or picker that the
	 * item posts appear.
	 */
	private static void pickFromChangeMenu(ActivityHome home, int itemId) {
		home.findViewById(ResourceIds.changeAlarmButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(menu).isShowing());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
		idle(100);
	}

	// ---------- job 1: start ----------

	@Test
	public void splashOpensHome() {
		// Uptime is taken before setup so the wait is counted from creation. With the clock
		// paused, created 1000 gives idle(499): nothing has started yet, and the one further
		// millisecond below brings the start.
		long created = SystemClock.uptimeMillis();
		ActivityController<ActivitySplashScreen> splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup();
		idle(created + 499 - SystemClock.uptimeMillis());
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		idle(1);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
		// The splash must also finish itself, so Back from home does not return to it.
		assertTrue(splash.get().isFinishing());

		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
		// The home screen opens with three tabs, and the clock tab is recorded in the static
		// currentTab.
		assertEquals(3, home.getActionBar().getTabCount());
		assertEquals(ActivityHome.TAB_CLOCK, ActivityHome.currentTab);
	}

	@Test
	public void splashIsShorterAfterFiveStarts() {
		// With the stored start count at 6, 300 ms of idling already brings the home screen,
		// whereas the default start needs 500 ms.
		AlarmUtils.usageStats.store.setIntAsString(PopupKey.startCount.ordinal(), 6);
		ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		idle(300);
		assertNotNull(shadowOf(splash).getNextStartedActivity());
	}

	// ---------- job 4: tabs ----------

	@Test
	public void swipingSelectsTheNextTab() {
		ActivityHome home = startHome();
		View pager = home.findViewById(ResourceIds.homePager);
		int width = pager.getWidth();
		float y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Builds a right-to-left swipe. It goes down at 90% of the width, then eight moves 20 ms
		// apart that each go 10% further left, ending at 10%, then up at 200 ms. The pager turns
		// one page forward.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, width * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
		// A full second lets the page-scroll settle and the tab-change listeners run.
		idle(1000);

		assertEquals(ActivityHome.TAB_ALARMS, home.getActionBar().getSelectedNavigationIndex());
		assertEquals(ActivityHome.TAB_ALARMS, ActivityHome.currentTab);
		// The alarms tab's usage counter goes from 0 to 1 on this first visit.
		assertEquals(1, AlarmUtils.usageStats.getShownCount(PopupKey.alarmsFragmentCount));
	}

	@Test
	public void selectedTabSurvivesRecreation() {
		ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		idle(500);
		// The controller is kept rather than using startHome, because recreate needs it.
		ActivityController<ActivityHome> controller =
				Robolectric.buildActivity(ActivityHome.class, shadowOf(splash).getNextStartedActivity()).setup();
		controller.get().getActionBar().setSelectedNavigationItem(ActivityHome.TAB_TOOLS);
		idle(100);
		// recreate destroys the activity and builds a new one. Both the action bar and the
		// ViewPager must come back on the tools tab.
		controller.recreate();
		idle(100);
		assertEquals(ActivityHome.TAB_TOOLS, controller.get().getActionBar().getSelectedNavigationIndex());
		assertEquals(ActivityHome.TAB_TOOLS,
				((android.support.v4.view.ViewPager) controller.get().findViewById(ResourceIds.homePager)).getCurrentItem());
	}

	// ---------- job 5: clock tab ----------

	@Test
	public void clockTabShowsTheNextAlarm() {
		// The alarm is stored before startHome, so the home screen reads it when it is created.
		long due = setDailyAlarm();
		ActivityHome home = startHome();
		TextView label = home.findViewById(ResourceIds.alarmText);
		assertEquals(String.format(home.getString(R.string.notif_alarm_at_x), hhmm(due)), label.getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(ResourceIds.changeAlarmButton).getVisibility());
		assertEquals(home.getString(R.string.clock_change_next_alarm),
				((Button) home.findViewById(ResourceIds.changeAlarmButton)).getText().toString());

		// Every fourth tick the label turns to the countdown.
		idle(4000);
		// Only the countdown format's fixed text, with %s removed, is compared, since the
		// remaining time shifts as the clock runs.
		assertTrue(label.getText().toString().startsWith(home.getString(R.string.clock_time_alarm_in_x).replace("%s", "")));
	}

	@Test
	public void clockTabShowsNoAlarmsWithoutOne() {
		ActivityHome home = startHome();
		TextView label = home.findViewById(ResourceIds.alarmText);
		assertEquals(home.getString(R.string.clock_time_no_alarms_set), label.getText().toString());
		// With no alarm there is nothing to change, so the change-alarm button is GONE rather than
		// just disabled.
		assertEquals(View.GONE, home.findViewById(ResourceIds.changeAlarmButton).getVisibility());

		// Twelve-thirty on the twelve-hour face: the hour hand is halfway to one.
		ViewClock face = home.findViewById(ResourceIds.clockView);
		// On the twelve-hour face, 12 counts as 0. The hour hand is at 0 × 30 + 30 minutes × 0.5 =
		// 15 degrees.
		face.setTime(12, 30, 0, 0, false, false);
		assertEquals(15f, face.hourAngle, 0.01f);
	}

	@Test
	public void mutedAlarmsShowMutedLabel() {
		setDailyAlarm();
		// Mute is switched on while an alarm is set, so the muted label must take precedence over
		// the next-alarm time.
		AlarmUtils.alarmDb.generalSettings.setInt(GeneralField.muteOn.ordinal(), AppSettings.OnOff.on.ordinal());
		ActivityHome home = startHome();
		TextView label = home.findViewById(ResourceIds.alarmText);
		assertEquals(home.getString(R.string.clock_time_alarm_muted), label.getText().toString());
	}

	@Test
	public void tappingTheClockChangesTheStoredTheme() {
		ActivityHome home = startHome();
		ClockSettings[] themes = ResourceIds.audioProvider.getThemes(home);
		View clock = home.findViewById(ResourceIds.clockView);

		// Each tap moves to the next theme. It stores the index as a string, recolours the
		// background from that theme and bumps the changed-themes counter.
		clock.performClick();
		idle(1000);
		assertEquals("1", AlarmUtils.alarmDb.generalSettings.getValue(GeneralField.clockTheme.ordinal()));
		View background = home.findViewById(ResourceIds.backgroundLayout);
		assertEquals(home.getColor(themes[1].backgroundColor), ((ColorDrawable) background.getBackground()).getColor());
		assertEquals(1, ActivityHome.clockThemeIndex);
		assertEquals(1, AlarmUtils.usageStats.getShownCount(PopupKey.changedThemesCount));

		// After the last theme comes the first again.
		for (int i = 2; i <= themes.length; i++) {
			clock.performClick();
			idle(1000);
		}
		assertEquals("0", AlarmUtils.alarmDb.generalSettings.getValue(GeneralField.clockTheme.ordinal()));
	}

	@Test
	public void clockTabActionBarIsSeeThroughWhenTheThemeAsks() {
		int theme = 0;
		// The first theme that asks for a see-through action bar is chosen.
		while (!ResourceIds.audioProvider.getThemes(app)[theme].transparentActionBar) {
			theme++;
		}
		// The clock theme is a string pair, as the "1" and "0" read back above show, so the index
		// is written with setIntAsString.
		AlarmUtils.alarmDb.generalSettings.setIntAsString(GeneralField.clockTheme.ordinal(), theme);
		ActivityHome home = startHome();
		idle(1000);
		// The platform's own action_bar_container is looked up by name in the "android" package.
		// Its alpha is 0.35 only while the clock tab shows.
		View bar = home.getWindow().getDecorView().findViewById(
				home.getResources().getIdentifier("action_bar_container", "id", "android"));
		assertEquals(0.35f, bar.getAlpha(), 0.001f);

		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_ALARMS);
		idle(1000);
		assertEquals(1f, bar.getAlpha(), 0.001f);
		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_CLOCK);
		idle(1000);
		assertEquals(0.35f, bar.getAlpha(), 0.001f);
	}

	// ---------- job 6: change the next alarm ----------

	@Test
	public void skipMovesTheNextAlarmToItsNextDay() {
		long due = setDailyAlarm();
		ActivityHome home = startHome();
		// After startup the scheduler already holds the alarm from setDailyAlarm.
		assertEquals(due, AlarmScheduler.nextAlarmMillis);

		pickFromChangeMenu(home, R.id.action_skip);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(home.getString(R.string.clock_dialog_confirm_skip), hhmm(due)),
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);

		// A skipped daily alarm next rings at the same time on the following day, exactly DAY
		// later in UTC.
		assertEquals(due + DAY, AlarmScheduler.nextAlarmMillis);
		assertEquals(home.getString(R.string.alarm_skipped), latestToastText());
	}

	@Test
	public void pullForwardAndPushBackMoveTheNextAlarm() {
		long due = setDailyAlarm();
		ActivityHome home = startHome();

		pickFromChangeMenu(home, R.id.action_pull_forward);
		MinutePickerDialog picker = ActivityHome.pendingMinutePickerDialog;
		assertTrue(picker.isShowing());
		// The offset is set directly on the picker rather than by turning its dial, and the set
		// button then applies it.
		picker.offset = 15; // the dial turned to 15 minutes
		picker.setButton.performClick();
		idle(1000);
		assertEquals(due - 15 * MINUTE, AlarmScheduler.nextAlarmMillis);
		assertEquals(home.getString(R.string.clock_pulled_forward), latestToastText());

		pickFromChangeMenu(home, R.id.action_push_back);
		picker = ActivityHome.pendingMinutePickerDialog;
		picker.offset = 10;
		picker.setButton.performClick();
		idle(1000);
		// The offset is measured from the stored time and replaces the earlier one. Pulling
		// forward 15 and then pushing back 10 gives due + 10 minutes, not due − 5.
		assertEquals(due + 10 * MINUTE, AlarmScheduler.nextAlarmMillis);
		assertEquals(home.getString(R.string.clock_pushed_back), latestToastText());
	}

	@Test
	public void aMovedAlarmCannotBeSkippedNorASkippedOneMoved() {
		long due = setDailyAlarm();
		ActivityHome home = startHome();
		pickFromChangeMenu(home, R.id.action_push_back);
		ActivityHome.pendingMinutePickerDialog.offset = 10;
		ActivityHome.pendingMinutePickerDialog.setButton.performClick();
		idle(1000);

		// With an offset in place, skipping opens an info dialog instead of the confirmation. Its
		// positive button leaves the alarm where it is.
		pickFromChangeMenu(home, R.id.action_skip);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.clock_dialog_remove_temp_offset_title), shadowOf(info).getTitle().toString());
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(due + 10 * MINUTE, AlarmScheduler.nextAlarmMillis);

		// Back to no offset, then skipped: moving is refused.
		pickFromChangeMenu(home, R.id.action_push_back);
		// An offset of 0 removes the temporary move, so the skip that follows is accepted.
		ActivityHome.pendingMinutePickerDialog.offset = 0;
		ActivityHome.pendingMinutePickerDialog.setButton.performClick();
		idle(1000);
		pickFromChangeMenu(home, R.id.action_skip);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// The last picker is captured so the assertSame below can show that pulling forward on a
		// skipped alarm opened no new picker.
		Dialog picker = ActivityHome.pendingMinutePickerDialog;
		pickFromChangeMenu(home, R.id.action_pull_forward);
		info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.clock_dialog_remove_skip_title), shadowOf(info).getTitle().toString());
		assertSame(picker, ActivityHome.pendingMinutePickerDialog);
		assertEquals(due + DAY, AlarmScheduler.nextAlarmMillis);
	}

	// ---------- job 7: help popup and rating prompt ----------

	@Test
	public void helpPopupShowsOnce() {
		ActivityHome home = startHome();
		// The help popup appears within 2,250 ms of the home screen opening.
		idle(2250);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof PopupDialog);
		assertTrue(help.isShowing());
		assertEquals(home.getString(R.string.home_initial_help),
				((TextView) help.findViewById(ResourceIds.popupTitleId)).getText().toString());

		// A second later a tap on the popup closes it.
		idle(1000);
		help.findViewById(ResourceIds.popupFrameId).performClick();
		// 500 ms lets the dismissal run before isShowing is checked.
		idle(500);
		assertFalse(help.isShowing());

		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_ALARMS);
		idle(100);
		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_CLOCK);
		// Leaving the clock tab and coming back, then waiting 3 s, must bring no second popup. The
		// latest dialog is still the first one and the shown count stays at 1.
		idle(3000);
		assertSame(help, ShadowDialog.getLatestDialog());
		assertEquals(1, AlarmUtils.usageStats.getShownCount(PopupKey.initialHelpShownCount));
	}

	/**
	 * Five alarms switched off over more than two days: the runnable the alarm list posts after an
	 * alarm is set shows the rating prompt.
	 */
	private PopupDialog showRatingPrompt() {
		AlarmUtils.usageStats.store.setIntAsString(PopupKey.alarmDisabledCount.ordinal(), 5);
		// The first start is stored as millis in a string, set 3 × DAY = 259,200,000 ms before
		// now.
		AlarmUtils.usageStats.store.setString(PopupKey.firstStartTime.ordinal(),
				String.valueOf(System.currentTimeMillis() - 3 * DAY));
		ActivityHome home = startHome();
		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_ALARMS);
		// The runnable is run by hand with the alarm list's adapter and a null second argument,
		// rather than waiting for it to be posted.
		new RatingToastRunnable(home.alarmsAdapter, null).run();
		idle(1000);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof PopupDialog);
		assertEquals(String.format(home.getString(R.string.ad_ask_for_rating), ResourceIds.appName.toUpperCase()),
				((TextView) prompt.findViewById(ResourceIds.popupTitleId)).getText().toString());
		return (PopupDialog) prompt;
	}

	@Test
	public void unhappyRatingLeadsToFeedbackEmail() {
		PopupDialog prompt = showRatingPrompt();
		// The positive-button id carries the unhappy label, and the text assertion pins that
		// mapping.
		Button unhappy = prompt.findViewById(ResourceIds.popupPositiveButtonId);
		assertEquals(prompt.getContext().getString(R.string.ad_ask_for_rating_unhappy), unhappy.getText().toString());
		unhappy.performClick();
		// A confirmation follows the unhappy choice. Only its positive button starts the mail
		// chooser.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);

		Intent chooser = shadowOf(prompt.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND mail whose first recipient is the app's feedback
		// address.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(ResourceIds.feedbackEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void happyRatingLeadsToStorePage() {
		PopupDialog prompt = showRatingPrompt();
		// The negative-button id carries the happy label, the reverse of the unhappy case.
		Button happy = prompt.findViewById(ResourceIds.popupNegativeButtonId);
		assertEquals(prompt.getContext().getString(R.string.ad_ask_for_rating_happy), happy.getText().toString());
		happy.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);

		Intent market = shadowOf(prompt.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The store page is opened through the market scheme with this app's package name.
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
	}

	@Test
	public void ratingPromptWaitsForFiveDisabledAlarms() {
		// This is the same setup as showRatingPrompt but with one disabled alarm short of five. No
		// popup is pending and the rating counter stays at 0.
		AlarmUtils.usageStats.store.setIntAsString(PopupKey.alarmDisabledCount.ordinal(), 4);
		AlarmUtils.usageStats.store.setString(PopupKey.firstStartTime.ordinal(),
				String.valueOf(System.currentTimeMillis() - 3 * DAY));
		ActivityHome home = startHome();
		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_ALARMS);
		new RatingToastRunnable(home.alarmsAdapter, null).run();
		idle(1000);
		assertNull(ActivityHome.pendingPopupDialog);
		assertEquals(0, AlarmUtils.usageStats.getShownCount(PopupKey.userRatedAppShownCount));
	}

	// ---------- job 23: home banner and bottom strip ----------

	@Test
	public void bannerAndBottomStripShowWithAds() {
		ActivityHome home = startHome();
		// 1,600 ms lets the delayed banner load into the container.
		idle(1600);
		assertEquals(1, home.adContainer.getChildCount());
		assertTrue(home.adContainer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
		assertEquals(View.VISIBLE, home.bottomAd.getVisibility());
		// The bottom strip is 38 dp converted to pixels and rounded. At density 2 it is 76 px
		// tall.
		assertEquals(Math.round(38 * home.getResources().getDisplayMetrics().density), home.bottomAd.getHeight());
	}

	@Test
	public void adFreeShowsNeitherBannerNorStrip() {
		// The finally block passes false for the same name, so later tests in the process start
		// with ads again.
		j.setOwned("adfree", true);
		try {
			// Drains work queued on the main looper before the home screen is built.
			shadowOf(Looper.getMainLooper()).idle();
			ActivityHome home = startHome();
			idle(1600);
			assertEquals(0, home.adContainer.getChildCount());
			assertEquals(View.GONE, home.adContainer.getVisibility());
			assertEquals(View.GONE, home.bottomAd.getVisibility());
		} finally {
			j.setOwned("adfree", false);
		}
	}
}
