/*
 * Drives the alarm clock's editing screens under Robolectric and checks what they store. Each test
 * starts from the model the Application has set up and usually adds an alarm with newAlarm. It
 * reaches each screen as a user would: the home activity's alarm list, then a row's panel or the
 * list header, then the started intent is built into its activity. It acts through real views with
 * synthesized touches and clicks, then reads results back from AlarmUtils.alarmDb, the shadow
 * AlarmManager, ShadowLog and the views on screen. The main looper is paused, so idle or idleFor
 * must follow each action before posted work has run.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Calendar;

/**
 * Time picker, minute dials, alarm settings and general settings (issue 6), driven through the
 * screens' own views: touches on the dial, clicks on the list rows and dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	/**
	 * Application built for the current test; it supplies the alarm service and, through its
	 * shadow, the activities it starts.
	 */
	Application app;

	@Before
	public void setUp() {
		// The manifest's Application has initialized the model by now.
		app = RuntimeEnvironment.getApplication();
		// Emptying the log here means the ad-free purchase test only scans lines written during
		// its own run.
		ShadowLog.clear();
		// Every test runs with the overlay permission reported as granted by the shadow settings.
		ShadowSettings.setCanDrawOverlays(true);
		// These statics outlive one test's app; a fresh app start has them at their initial values.
		AlarmsFragment.selectedPosition = AlarmsFragment.NO_POSITION;
		AlarmsFragment.selectedAlarmId = AlarmsFragment.NO_POSITION;
		AlarmListAdapter.pendingGroupId = -1;
		ActivityHome.backPressRunnable = null;
		ActivityHome.pendingNamePickerDialog = null;
	}

	// ---------------------------------------------------------------------------------------- helpers

	static void idle() {
		// Runs every task that is due now on the paused main looper, without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		// Moves the looper's clock forward by ms and runs each delayed post that falls due within
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Adapter position of the alarm most recently added by newAlarm; fromAlarmPanel finds its row
	 * through it, so newAlarm must run first.
	 */
	int position;

	/**
	 * Adds an alarm as the new-alarm chooser does with its plain template (7:00 am, every day,
	 * tone and snooze on, vibration and pre-alarm off) and returns its slot.
	 */
	int newAlarm() {
		// insertNewAlarm returns the new alarm's position in the list, which is kept in the field
		// for the panel helpers.
		position = AlarmUtils.insertNewAlarm(1, app);
		// The slot is read from alarmMapSettings at position + 1, and the tests index
		// alarmSettings with it.
		return AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
	}

	/** Opens the home screen on its alarms tab and returns the alarm list. */
	static ListView alarmsTab(ActivityHome[] home) {
		// Touch mode is set before the activity exists so its views start out in touch mode,
		// matching the synthesized taps used on them.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// setup() takes the activity through create, start, resume and visible.
		home[0] = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home[0].getActionBar().setSelectedNavigationItem(ActivityHome.TAB_ALARMS);
		// The 100 ms let the tab change and the list's layout run before its children are read.
		idleFor(100);
		return home[0].findViewById(ResourceIds.alarmsList);
	}

	/**
	 * In the alarm list, opens the panel of the newest alarm, clicks one of its buttons and
	 * returns the intent of the screen it starts.
	 */
	Intent fromAlarmPanel(int button) {
		// A one-element array lets alarmsTab hand back the activity along with the list it
		// returns.
		ActivityHome[] home = new ActivityHome[1];
		ListView alarms = alarmsTab(home);
		// Row 0 of the list is its header.
		View area = alarms.getChildAt(position + 1 - alarms.getFirstVisiblePosition()).findViewById(ResourceIds.rowTouchArea);
		// A down and an up at (5, 5) inside the row's touch area act as one tap, which opens the
		// row's panel.
		touch(area, MotionEvent.ACTION_DOWN, 5, 5);
		touch(area, MotionEvent.ACTION_UP, 5, 5);
		// After 400 ms the row is fetched again rather than reusing area, so the click goes to the
		// row view on screen once the panel is open.
		idleFor(400);
		alarms.getChildAt(position + 1 - alarms.getFirstVisiblePosition()).findViewById(button).performClick();
		// Takes the intent the button's click started; the assertion fails when the click started
		// nothing.
		Intent next = shadowOf(home[0]).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/**
	 * Builds an event stamped with the current uptime and no meta state, dispatches it straight to
	 * the view, then recycles it back to the pool.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A down followed by an up at the same point, which the dial takes as a single tap.
	 */
	static void tap(View view, float[] point) {
		touch(view, MotionEvent.ACTION_DOWN, point[0], point[1]);
		touch(view, MotionEvent.ACTION_UP, point[0], point[1]);
	}

	/**
	 * A point on the dial at the given clock angle (0 up, clockwise) and radius, the radius given
	 * as a fraction of the ring's outer radius. The ring spans 87% of the dial's shorter side.
	 */
	static float[] dialPoint(View dial, float degrees, float fractionOfOuter) {
		// Content width and height exclude padding, so the ring's centre and radius match the area
		// the dial draws in.
		float w = dial.getWidth() - dial.getPaddingLeft() - dial.getPaddingRight();
		float h = dial.getHeight() - dial.getPaddingTop() - dial.getPaddingBottom();
		// Worked example: a 400 by 400 dial without padding gives outerRadius 174 and a centre at
		// (200, 200).
		float outerRadius = 0.87f * Math.min(w, h) / 2;
		float cx = w / 2 + dial.getPaddingLeft();
		float cy = h / 2 + dial.getPaddingTop();
		double a = Math.toRadians(degrees);
		float r = outerRadius * fractionOfOuter;
		// Clock angles start at the top and run clockwise while y grows downward, hence sin for x
		// and minus cos for y: 180 degrees at HOUR_RING gives r 87 and the point (200, 287),
		// straight below the centre.
		return new float[] {cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a))};
	}

	// Radii (fractions of the outer radius) inside the dial's hit areas: the AM/PM centre (up to
	// 0.315), the hour ring (up to 0.66) and the minute ring (up to 1).
	static final float CENTER = 0.1f, HOUR_RING = 0.5f, MINUTE_RING = 0.85f;

	/** Scrolls the list to the row and returns its view. */
	static View row(ListView list, int position) {
		// setSelection brings the row onto the screen, and idle lets the list lay it out before
		// its child is read.
		list.setSelection(position);
		idle();
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		// A null child means the row was not laid out, and the message names the position.
		assertNotNull("row " + position + " is not on screen", v);
		return v;
	}

	static int rowIndex(ListView list, String title) {
		// Scans the adapter's items and returns the first whose title equals the given text; row()
		// is then given that index as the list position.
		ItemArrayAdapter adapter = (ItemArrayAdapter) list.getAdapter();
		for (int i = 0; i < adapter.items.length; i++) {
			if (title.equals(adapter.items[i].title)) {
				return i;
			}
		}
		// A missing title fails the test at once, naming the title that was looked for.
		throw new AssertionError("no row titled " + title);
	}

	/**
	 * Each letter in the days strip carries its day number as an Integer tag; boxed equals never
	 * matches a tag of another type or a null tag. Days run from 0 (Sunday) to 6 (Saturday).
	 */
	static View dayLetter(LinearLayout days, int day) {
		for (int i = 0; i < days.getChildCount(); i++) {
			if (Integer.valueOf(day).equals(days.getChildAt(i).getTag())) {
				return days.getChildAt(i);
			}
		}
		throw new AssertionError("no letter for day " + day);
	}

	/** Opens the alarm's settings from its panel in the alarm list. */
	ActivityController<ActivitySettingsAlarm> openAlarmSettings(int slot) {
		// The panel's second button starts the alarm's settings, and the intent must carry this
		// slot under MAPPED_NUM_KEY; -1 means the extra is missing.
		Intent intent = fromAlarmPanel(ResourceIds.panelSecondButton);
		assertEquals(slot, intent.getIntExtra(ActivitySettingsAlarm.MAPPED_NUM_KEY, -1));
		ActivityController<ActivitySettingsAlarm> controller =
				Robolectric.buildActivity(ActivitySettingsAlarm.class, intent).setup();
		// Lets the settings screen's posted work run, so its list rows exist before a test reads
		// them.
		idle();
		return controller;
	}

	// ------------------------------------------------------------------------------------ time picker

	/** Opens the time picker from the alarm's panel in the alarm list. */
	ActivityController<ActivityPickerTimeCircle> openTimePicker(int slot) {
		// The panel's first button starts the time picker, with the slot carried under
		// ALARM_NUM_KEY.
		Intent intent = fromAlarmPanel(ResourceIds.panelFirstButton);
		assertEquals(slot, intent.getIntExtra(ActivityPickerTimeCircle.ALARM_NUM_KEY, -1));
		return Robolectric.buildActivity(ActivityPickerTimeCircle.class, intent).setup();
	}

	@Test
	public void timePickerSetsSixFortyFivePmOnWeekdaysAndReschedules() {
		int slot = newAlarm();
		ActivityController<ActivityPickerTimeCircle> controller = openTimePicker(slot);
		// 1.5 s pass so the picker's delayed posts have run before the dial is tapped.
		idleFor(1500);
		ActivityPickerTimeCircle picker = controller.get();
		View dial = picker.findViewById(ResourceIds.pickerTimeCircle);

		tap(dial, dialPoint(dial, 180, HOUR_RING));      // hour 6
		tap(dial, dialPoint(dial, 270, MINUTE_RING));    // minute 45
		tap(dial, dialPoint(dial, 180, CENTER));         // pm, drawn below the centre
		LinearLayout days = picker.findViewById(ResourceIds.pickerTimeDays);
		dayLetter(days, 0).performClick();               // Sunday off
		dayLetter(days, 6).performClick();               // Saturday off

		// The picker shows the hour in digitViews[1] and the two minute digits in digitViews[2]
		// and [3].
		assertEquals("6", picker.digitViews[1].getText().toString());
		assertEquals("45", picker.digitViews[2].getText().toString() + picker.digitViews[3].getText());

		// Confirm finishes the picker, and the full lifecycle is then run before the stored alarm
		// is read.
		picker.findViewById(ResourceIds.pickerTimeConfirm).performClick();
		assertTrue(picker.isFinishing());
		controller.pause().stop().destroy();

		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		assertEquals(6, alarm.getInt(AppSettings.AlarmField.hour.ordinal()));
		assertEquals(45, alarm.getInt(AppSettings.AlarmField.minute.ordinal()));
		assertEquals(AppSettings.AmPm.pm.ordinal(), alarm.getIndex(AppSettings.AlarmField.amPm.ordinal()));
		// The days string has one character per day starting with Sunday, X for on and dot for
		// off; clearing Sunday and Saturday from the every-day template leaves ".XXXXX.".
		assertEquals(".XXXXX.", alarm.getValue(AppSettings.AlarmField.days.ordinal()));

		// Rescheduled: the system alarm now fires at 6:45 pm on a weekday.
		ShadowAlarmManager.ScheduledAlarm next = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertNotNull(next);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(next.getTriggerAtMs());
		// 6:45 pm shows as 18 in HOUR_OF_DAY of the default calendar.
		assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, at.get(Calendar.MINUTE));
		int weekday = at.get(Calendar.DAY_OF_WEEK);
		// Weekends are off, so the next trigger must fall between Monday and Friday.
		assertTrue(weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY);
	}

	@Test
	public void timePickerInTwentyFourHourModeStoresEighteenAsSixPm() {
		// 24-hour mode is switched on in the general settings before the alarm and the picker
		// exist, so the picker opens with a 24-hour ring.
		AlarmUtils.alarmDb.generalSettings.setInt(AppSettings.GeneralField.time24Hour.ordinal(), AppSettings.OnOffSystem.on.ordinal());
		int slot = newAlarm();
		ActivityController<ActivityPickerTimeCircle> controller = openTimePicker(slot);
		idleFor(1500);
		ActivityPickerTimeCircle picker = controller.get();
		View dial = picker.findViewById(ResourceIds.pickerTimeCircle);

		tap(dial, dialPoint(dial, 270, HOUR_RING));      // 24 hours on the ring: 270 degrees is 18
		// In 24-hour mode both hour digits are filled, and digitViews[4] stays empty.
		assertEquals("18", picker.digitViews[0].getText().toString() + picker.digitViews[1].getText());
		assertEquals("", picker.digitViews[4].getText().toString());
		// Only pause runs, with no confirm click, and the checks below find the hour already
		// stored.
		controller.pause();

		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		// The alarm keeps a 12-hour hour plus am/pm, so the 18 picked is stored as 6 with pm.
		assertEquals(6, alarm.getInt(AppSettings.AlarmField.hour.ordinal()));
		assertEquals(AppSettings.AmPm.pm.ordinal(), alarm.getIndex(AppSettings.AlarmField.amPm.ordinal()));
	}

	@Test
	public void timePickerKeepsTheLastWeekdayOn() {
		int slot = newAlarm();
		// Only day 3, Wednesday, is on.
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AppSettings.AlarmField.days.ordinal(), "...X...");
		ActivityController<ActivityPickerTimeCircle> controller = openTimePicker(slot);
		idle();
		LinearLayout days = controller.get().findViewById(ResourceIds.pickerTimeDays);
		// Clicking the one day that is on leaves the string unchanged, so the picker never lets an
		// alarm end up with no days.
		dayLetter(days, 3).performClick();
		assertEquals("...X...", AlarmUtils.alarmDb.alarmSettings[slot].getValue(AppSettings.AlarmField.days.ordinal()));
	}

	// ------------------------------------------------------------------------------- minute dials

	@Test
	public void preAlarmOffsetAndSnoozeLimitDialsStoreTheirMinutes() {
		int slot = newAlarm();   // 7:00 am
		ActivitySettingsAlarm settings = openAlarmSettings(slot).get();
		ListView list = settings.findViewById(ResourceIds.settingsList);

		// Pre-alarm offset: counts back from :00, so the minute ring at :45 means 15 minutes.
		row(list, rowIndex(list, settings.getString(R.string.s_pre_alarm_offset)))
				.findViewById(ResourceIds.two_column_row).performClick();
		idle();
		// The settings screen keeps the minute dialog it shows in the static timePickerDialog.
		MinutePickerDialog dialog = ActivitySettingsAlarm.timePickerDialog;
		assertTrue(dialog.isShowing());
		View dial = dialog.findViewById(ResourceIds.minutePickerCircle);
		// 270 degrees on the minute ring is :45 at six degrees per minute; the offset counts back
		// from :00 of 7:00, so 60 - 45 gives 15.
		float[] p = dialPoint(dial, 270, MINUTE_RING);
		touch(dial, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(dial, MotionEvent.ACTION_UP, p[0], p[1]);
		Button set = dialog.findViewById(ResourceIds.minutePickerSetButton);
		assertEquals("Set to 15 minutes", set.getText().toString());
		set.performClick();
		// The dialog has closed once 1 s has passed.
		idleFor(1000);
		assertFalse(dialog.isShowing());
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		assertEquals(15, alarm.getInt(AppSettings.AlarmField.preAlarmOffset.ordinal()));
		// Setting an offset also switches the pre-alarm on, which the template leaves off.
		assertEquals(AppSettings.OnOff.on.ordinal(), alarm.getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal()));

		// Snooze limit: counts forward from :00, so the minute ring at :10 means 10 minutes.
		row(list, rowIndex(list, settings.getString(R.string.s_snooze_limit)))
				.findViewById(ResourceIds.two_column_row).performClick();
		idle();
		dialog = ActivitySettingsAlarm.timePickerDialog;
		dial = dialog.findViewById(ResourceIds.minutePickerCircle);
		// 60 degrees at six degrees per minute is :10, and the snooze limit counts forward, so it
		// stores 10.
		p = dialPoint(dial, 60, MINUTE_RING);
		touch(dial, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(dial, MotionEvent.ACTION_UP, p[0], p[1]);
		dialog.findViewById(ResourceIds.minutePickerSetButton).performClick();
		idleFor(1000);
		assertEquals(10, alarm.getInt(AppSettings.AlarmField.snoozeLimit.ordinal()));
		assertEquals(AppSettings.OnOff.on.ordinal(), alarm.getIndex(AppSettings.AlarmField.snoozeEnabled.ordinal()));
	}

	@Test
	public void minuteDialAtZeroSwitchesPreAlarmOffAndHidesItsRows() {
		int slot = newAlarm();
		ActivitySettingsAlarm settings = openAlarmSettings(slot).get();
		ListView list = settings.findViewById(ResourceIds.settingsList);
		int offsetRow = rowIndex(list, settings.getString(R.string.s_pre_alarm_offset));
		// Clicking the pre-alarm switch turns it on from the template's off, so its offset row is
		// shown.
		row(list, rowIndex(list, settings.getString(R.string.s_pre_alarm)))
				.findViewById(ResourceIds.colorRowBackground).performClick();
		idleFor(1000);
		assertEquals(AppSettings.OnOff.on.ordinal(), AlarmUtils.alarmDb.alarmSettings[slot]
				.getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal()));
		row(list, offsetRow).findViewById(ResourceIds.two_column_row).performClick();
		idle();
		MinutePickerDialog dialog = ActivitySettingsAlarm.timePickerDialog;
		View dial = dialog.findViewById(ResourceIds.minutePickerCircle);
		float[] p = dialPoint(dial, 0, MINUTE_RING);   // the alarm's own minute: no offset
		touch(dial, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(dial, MotionEvent.ACTION_UP, p[0], p[1]);
		Button set = dialog.findViewById(ResourceIds.minutePickerSetButton);
		// Zero minutes labels the Set button with the none text instead of a count.
		assertEquals(settings.getString(R.string.minute_picker_button_set_to_none), set.getText().toString());
		set.performClick();
		idleFor(1000);

		// An offset of zero switches the pre-alarm off rather than storing 0.
		assertEquals(AppSettings.OnOff.off.ordinal(), AlarmUtils.alarmDb.alarmSettings[slot]
				.getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal()));
		SettingsItem offsetItem = ((ItemArrayAdapter) list.getAdapter()).items[offsetRow];
		// The offset row may still be animating away, so hiding is accepted as well as hidden.
		assertTrue(offsetItem.visibility == SettingsItem.Visibility.hiding
				|| offsetItem.visibility == SettingsItem.Visibility.hidden);
	}

	// ------------------------------------------------------------------------------ alarm settings

	@Test
	public void snoozeSwitchOffHidesItsRowsAndIsStored() {
		int slot = newAlarm();
		ActivitySettingsAlarm settings = openAlarmSettings(slot).get();
		ListView list = settings.findViewById(ResourceIds.settingsList);
		ItemArrayAdapter adapter = (ItemArrayAdapter) list.getAdapter();
		int snoozeRow = rowIndex(list, settings.getString(R.string.s_snooze));
		int limitRow = rowIndex(list, settings.getString(R.string.s_snooze_limit));
		int gameRow = rowIndex(list, settings.getString(R.string.s_game));
		// With snooze on from the template, its limit row is shown.
		assertEquals(SettingsItem.Visibility.view, adapter.items[limitRow].visibility);

		View snoozeSwitch = row(list, snoozeRow);
		TextView label = snoozeSwitch.findViewById(ResourceIds.colorRowToggleText);
		// The switch's label names the action a click would take, so it reads turn off while
		// snooze is on.
		assertEquals(settings.getString(R.string.settings_turn_off), label.getText().toString());
		snoozeSwitch.findViewById(ResourceIds.colorRowBackground).performClick();
		// The label changes on the click itself, before the looper runs; the stored value is
		// checked after idleFor.
		assertEquals(settings.getString(R.string.settings_turn_on), label.getText().toString());
		idleFor(1000);

		assertEquals(AppSettings.OnOff.off.ordinal(), AlarmUtils.alarmDb.alarmSettings[slot]
				.getIndex(AppSettings.AlarmField.snoozeEnabled.ordinal()));
		// Every row between the snooze switch and the game row belongs to the snooze group and
		// must end up hidden.
		for (int i = snoozeRow + 1; i < gameRow; i++) {
			assertEquals("row " + i, SettingsItem.Visibility.hidden, adapter.items[i].visibility);
		}
		// Rows of the other groups keep their place.
		assertEquals(SettingsItem.Visibility.view,
				adapter.items[rowIndex(list, settings.getString(R.string.s_tone_tone))].visibility);
		// The hidden rows take no room on screen.
		View limit = row(list, limitRow);
		View limitFrame = limit.findViewById(ResourceIds.two_column_row_layout);
		// Hidden rows either have their frame gone or laid out with no height; both count as
		// taking no room.
		assertTrue(limitFrame.getVisibility() == View.GONE || limitFrame.getHeight() == 0);
	}

	@Test
	public void pickingAColorStoresItAndRecolorsTheSwitchRows() {
		int slot = newAlarm();
		ActivitySettingsAlarm settings = openAlarmSettings(slot).get();
		ListView list = settings.findViewById(ResourceIds.settingsList);
		View colorRow = row(list, rowIndex(list, settings.getString(R.string.s_app_color)));
		// Clicking the colour row's secondary area opens its icons, and option2, the second icon,
		// is blue.
		colorRow.findViewById(ResourceIds.secondaryLayout).performClick();
		// The icons follow the colours' order: orange, blue, purple, green, red.
		colorRow.findViewById(ResourceIds.option2).performClick();
		idleFor(500);

		assertEquals(AppSettings.AlarmColor.blue.ordinal(),
				AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AppSettings.AlarmField.color.ordinal()));
		View toneSwitch = row(list, rowIndex(list, settings.getString(R.string.s_tone)))
				.findViewById(ResourceIds.colorRowBackground);
		// A switch that is on takes the alarm's dark colour, here blue dark, as its plain colour
		// background.
		assertEquals(settings.getColor(R.color.color_blue_dark),
				((android.graphics.drawable.ColorDrawable) toneSwitch.getBackground()).getColor());
		// A switch that is off keeps the off colour.
		View vibrationSwitch = row(list, rowIndex(list, settings.getString(R.string.s_vibe_vibration)))
				.findViewById(ResourceIds.colorRowBackground);
		assertEquals(settings.getColor(R.color.greydark),
				((android.graphics.drawable.ColorDrawable) vibrationSwitch.getBackground()).getColor());
	}

	@Test
	public void toneOffWithVibrationOffWarnsOfASilentAlarm() {
		int slot = newAlarm();
		ActivitySettingsAlarm settings = openAlarmSettings(slot).get();
		ListView list = settings.findViewById(ResourceIds.settingsList);
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];

		// Vibration is off: the tone is the only thing that makes the alarm heard.
		assertEquals(AppSettings.OnOff.off.ordinal(), alarm.getIndex(AppSettings.AlarmField.alarmVibeEnabled.ordinal()));

		// Tone off as well: the warning comes up and nothing changes yet.
		row(list, rowIndex(list, settings.getString(R.string.s_tone)))
				.findViewById(ResourceIds.colorRowBackground).performClick();
		// The warning is the latest AlertDialog the shadow has recorded.
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(warning);
		assertTrue(warning.isShowing());
		assertEquals(settings.getString(R.string.dialog_vibration_off_or_silence),
				shadowOf(warning).getMessage().toString());
		// alarmEnabled holds the tone's switch and stays on until the warning is confirmed.
		assertEquals(AppSettings.OnOff.on.ordinal(), alarm.getIndex(AppSettings.AlarmField.alarmEnabled.ordinal()));

		// Confirming turns the tone off and vibration back on, so the alarm is never silent.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// One positive click both turns the tone off and turns vibration on.
		assertEquals(AppSettings.OnOff.off.ordinal(), alarm.getIndex(AppSettings.AlarmField.alarmEnabled.ordinal()));
		assertEquals(AppSettings.OnOff.on.ordinal(), alarm.getIndex(AppSettings.AlarmField.alarmVibeEnabled.ordinal()));
	}

	@Test
	public void renamingStoresTheNameAndShowsItAsTitle() {
		int slot = newAlarm();
		ActivitySettingsAlarm settings = openAlarmSettings(slot).get();
		ListView list = settings.findViewById(ResourceIds.settingsList);
		int nameRow = rowIndex(list, settings.getString(R.string.s_name));
		row(list, nameRow).findViewById(ResourceIds.two_column_row).performClick();
		idle();
		AlarmDialog dialog = ActivitySettingsAlarm.alarmDialog;
		assertTrue(dialog.isShowing());
		EditText input = dialog.findViewById(ResourceIds.namePickerInput);
		// The name is typed with spaces around it, and the checks below expect them trimmed.
		input.setText("  Gym  ");
		// Next comes with no key event and is passed on; the dialog stays.
		input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(dialog.isShowing());
		// Done closes the dialog and stores the name.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();

		assertFalse(dialog.isShowing());
		// The stored value is trimmed, with no spaces at either end.
		assertEquals("Gym", AlarmUtils.alarmDb.alarmSettings[slot].getValue(AppSettings.AlarmField.name.ordinal()));
		assertEquals("Gym", ((TextView) settings.findViewById(ResourceIds.settingsTitle)).getText().toString());
		// The name row's second column shows the new name too.
		assertEquals("Gym", ((TextView) row(list, nameRow).findViewById(ResourceIds.two_column_second_text)).getText().toString());
		// The name is placed first among the recent names offered for alarms.
		assertEquals("Gym", AlarmUtils.getRecentNames(AlarmDialog.ListType.alarms)[0]);
	}

	// ---------------------------------------------------------------------------- general settings

	/** Opens the general settings from the alarm list's header. */
	ActivityController<ActivitySettingsGeneral> openGeneralSettings() {
		ActivityHome[] home = new ActivityHome[1];
		ListView alarms = alarmsTab(home);
		// Child 0 of the freshly opened list is the header, which holds the settings button.
		alarms.getChildAt(0).findViewById(ResourceIds.headerSettingsButton).performClick();
		Intent intent = shadowOf(home[0]).getNextStartedActivity();
		// The captured intent must name the general settings activity before it is built.
		assertEquals(ActivitySettingsGeneral.class.getName(), intent.getComponent().getClassName());
		ActivityController<ActivitySettingsGeneral> controller =
				Robolectric.buildActivity(ActivitySettingsGeneral.class, intent).setup();
		idle();
		return controller;
	}

	/** Opens an option row's strip and picks the option at index. */
	static void pickOption(View optionRow, int index) {
		// The toggle opens the row's strip of options, and the child index picked is the option's
		// place in that strip.
		optionRow.findViewById(ResourceIds.optionToggle).performClick();
		LinearLayout options = optionRow.findViewById(ResourceIds.optionValueList);
		assertEquals(View.VISIBLE, options.getVisibility());
		// For the 24-hour row, the on choice is picked by passing OnOffSystem.on's ordinal as the
		// child index.
		options.getChildAt(index).performClick();
	}

	@Test
	public void generalSettingsStoreTwentyFourHourModeAndWeekStart() {
		ActivityController<ActivitySettingsGeneral> controller = openGeneralSettings();
		ActivitySettingsGeneral settings = controller.get();
		ListView list = settings.findViewById(ResourceIds.settingsListView);
		AppSettings.GeneralSettings general = AlarmUtils.alarmDb.generalSettings;

		View clockRow = row(list, rowIndex(list, settings.getString(R.string.s_24_hour_clock)));
		pickOption(clockRow, AppSettings.OnOffSystem.on.ordinal());
		assertEquals(settings.getString(R.string.s_24_hour_clock_on),
				((TextView) clockRow.findViewById(ResourceIds.optionValue)).getText().toString());
		assertEquals(AppSettings.OnOffSystem.on.ordinal(), general.getIndex(AppSettings.GeneralField.time24Hour.ordinal()));
		// is24HourMode reflects the stored choice once on is picked.
		assertTrue(AlarmUtils.is24HourMode(settings));

		// Options: Sunday, Monday, system.
		pickOption(row(list, rowIndex(list, settings.getString(R.string.s_first_day_of_week))), 1);
		// Monday as the first day is stored as startWeekOnSunday off.
		assertEquals(AppSettings.OnOffSystem.off.ordinal(), general.getIndex(AppSettings.GeneralField.startWeekOnSunday.ordinal()));
		assertFalse(AlarmUtils.startsWeekOnSunday());

		// The strip closes by itself a moment later.
		idleFor(4000);
		// The lifecycle runs to its end only after the strip's delayed close has run.
		controller.pause().stop().destroy();
	}

	@Test
	public void bugReportSendsAnEmail() {
		ActivitySettingsGeneral settings = openGeneralSettings().get();
		ListView list = settings.findViewById(ResourceIds.settingsListView);
		row(list, rowIndex(list, settings.getString(R.string.s_bug_report)))
				.findViewById(ResourceIds.two_column_row).performClick();
		idleFor(500);

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertNotNull(chooser);
		// The email goes out wrapped in a chooser, and the inner intent sits in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/plain", email.getType());
		assertEquals(ResourceIds.supportEmail, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Only the subject's start is checked, since the part after # varies.
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(ResourceIds.appName + " Bug Report #"));
		// The body starts with the instructions text, and anything after it is not checked.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.gen_s_bug_report_instructions)));
	}

	@Test
	public void adFreeRowStartsAPurchaseThatEndsUnpaid() {
		ActivityController<ActivitySettingsGeneral> controller = openGeneralSettings();
		ActivitySettingsGeneral settings = controller.get();
		idle();   // the billing set-up answers
		ListView list = settings.findViewById(ResourceIds.settingsListView);
		int adFreeRow = rowIndex(list, settings.getString(R.string.buy_adfree));
		row(list, adFreeRow).findViewById(ResourceIds.two_column_row).performClick();
		idle();

		// The flow ran (no "store not available" dialog) and the stand-in left it unpaid.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Scans every line under the alarmClockLog tag; with |= any single line ending in the
		// failure text is enough, whatever its order among the others.
		boolean failed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("alarmClockLog")) {
			failed |= item.msg.endsWith("purchase for adfree failed");
		}
		assertTrue(failed);
		// The settings store still reports the app as not ad-free.
		assertFalse(AlarmUtils.settingsStore.isAdFree());
		// The screen was not rebuilt: the buy row is still offered.
		assertFalse(settings.isFinishing());
		// The buy row is still at the same index, so the list was not built again.
		assertEquals(adFreeRow, rowIndex(list, settings.getString(R.string.buy_adfree)));
	}

	@Test
	public void adFreeRowIsNotOfferedOnceAdFreeIsOwned() {
		com.example.android.trivialdrivesample.util.j.setOwned("adfree", true);
		// try/finally makes the reset at the end run even when an assertion in between fails.
		try {
			idle();   // the billing set-up answers with the inventory
			// The settings store reports ad-free before the screen is opened, so the list is built
			// from that state.
			assertTrue(AlarmUtils.settingsStore.isAdFree());
			ActivitySettingsGeneral settings = openGeneralSettings().get();
			ListView list = settings.findViewById(ResourceIds.settingsListView);
			ItemArrayAdapter adapter = (ItemArrayAdapter) list.getAdapter();
			for (SettingsItem item : adapter.items) {
				// No item may carry the buy title.
				assertFalse(settings.getString(R.string.buy_adfree).equals(item.title));
			}
			// rowIndex throws when a title is missing, so this checks that the rest of the list
			// was still built.
			rowIndex(list, settings.getString(R.string.s_bug_report));
		} finally {
			com.example.android.trivialdrivesample.util.j.setOwned("adfree", false);
		}
	}
}
