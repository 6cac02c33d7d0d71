/*
 * Robolectric tests that drive the tools tab, countdown timer, clock widget and widget
 * configuration screen, then check the alarms, stored settings, started activities, dialogs and
 * log lines they leave behind. Item ownership comes only from j.setOwned, and tearDown clears
 * those marks after each test. The billing helper answers set-up, inventory and purchase calls by
 * posting to the main looper, so most steps end with idle() before asserting. Touches are built as
 * MotionEvents aimed at measured view geometry. Scheduled alarms are read back from the shadow
 * AlarmManager and from fields of AlarmScheduler and WidgetClock.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.j;
import com.ixronix.alarmclocklib.AppSettings.AlarmField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Jobs 19-21 and their purchases (22) from the app's own start (the manifest's Application, the
 * billing stand-in that owns nothing unless a test marks an item owned): the tools tab, the
 * countdown timer, the home-screen widget and its configuration screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTimerWidgetTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The store sets up and loads its (empty) inventory.
		idle();
	}

	@After
	public void tearDown() {
		// Clears each widget type's lowercased name and the timer. The owned set in j is static,
		// so a mark left here would make the item owned in the next test.
		for (Callbacks.WidgetType type : Callbacks.WidgetType.values()) {
			j.setOwned(type.name().toLowerCase(), false);
		}
		j.setOwned("timer", false);
	}

	private static void idle() {
		// Runs the main-looper tasks that are already due, which is where billing answers are
		// posted; tasks set for a later time stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. The x and y are relative to the view
		// because the event is dispatched to it directly.
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Taps the dial at a clock angle (0 up, clockwise) and a distance given as a share of the
	 * ring's outer diameter (87% of the smaller side inside the dial's padding): 0.85 is on the ring, 1.15 on the
	 * Hour/Minute/Second labels below it.
	 */
	private static void tapDial(View dial, double clockDegrees, float shareOfRing) {
		int w = dial.getWidth() - dial.getPaddingLeft() - dial.getPaddingRight();
		int h = dial.getHeight() - dial.getPaddingTop() - dial.getPaddingBottom();
		// This is integer arithmetic: 87 * min(w, h) is divided by 100 before it becomes a float,
		// so a 400 by 500 content area gives a 348-pixel ring.
		float ring = 87 * Math.min(w, h) / 100;
		// A share of 0.85 on a 348-pixel ring gives 0.85 * 348 / 2 = 147.9 pixels from the centre.
		double r = shareOfRing * ring / 2;
		double rad = Math.toRadians(clockDegrees);
		// Sine drives x and minus cosine drives y because screen y grows downward. That puts 0
		// degrees at the top with angles running clockwise, and 90 degrees lands r pixels right of
		// centre.
		tap(dial, (float) (dial.getPaddingLeft() + w / 2 + r * Math.sin(rad)),
				(float) (dial.getPaddingTop() + h / 2 - r * Math.cos(rad)));
	}

	private ShadowAlarmManager.ScheduledAlarm scheduled() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private ActivityTimer openTimer() {
		// The idle lets work the activity posted while starting run before the test reads or taps
		// it.
		ActivityTimer timer = Robolectric.buildActivity(ActivityTimer.class).setup().get();
		idle();
		return timer;
	}

	/** An alarm added as the new-alarm screen does, set for tomorrow at 7:15 every day. */
	private int addAlarm() {
		// insertNewAlarm returns a list position; the settings slot used below is read from
		// alarmMapSettings at position + 1.
		int position = AlarmUtils.insertNewAlarm(1, app);
		int slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		// The NoCommit setters only stage fields, and the commit below writes all four together.
		alarm.setStringNoCommit(AlarmField.hour.ordinal(), "7");
		alarm.setStringNoCommit(AlarmField.minute.ordinal(), "15");
		alarm.setIntNoCommit(AlarmField.amPm.ordinal(), AppSettings.AmPm.am.ordinal());
		alarm.setStringNoCommit(AlarmField.days.ordinal(), "XXXXXXX");
		alarm.commit();
		// This alarm's trigger is recomputed from now first. Then the registry runs
		// rescheduleAlarm(-1), as ownedWidgetWithNoAlarmDrawsOff also does.
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		return slot;
	}

	// ---------- job 19: tools tab, and the module purchases of job 22 ----------

	/** The home screen from the splash's hand-over, showing its tools tab. */
	private ToolsListFragment openToolsTab() {
		Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		// Advances the looper clock by a second and runs what falls due, letting the splash start
		// its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
		// The idle lets the tab change settle before the fragments are searched.
		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_TOOLS);
		idle();
		for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ToolsListFragment) {
				return (ToolsListFragment) fragment;
			}
		}
		throw new AssertionError("no tools tab");
	}

	/** The row on screen that shows the given title. */
	private static View row(ToolsListFragment tools, String title) {
		// Only rows that are laid out are ListView children, so a title whose row is scrolled off
		// screen counts as missing.
		for (int i = 0; i < tools.listView.getChildCount(); i++) {
			View child = tools.listView.getChildAt(i);
			TextView titleView = (TextView) child.findViewById(R.id.toolsRowTitle);
			// contentEquals matches the shown CharSequence, which need not be a String, so equals
			// would be unreliable here.
			if (titleView != null && title.contentEquals(titleView.getText())) {
				return child;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void press(View row) {
		View highlight = row.findViewById(R.id.toolsRowHighlight);
		// The tap lands on the centre of the highlight view, not on the row itself.
		tap(highlight, highlight.getWidth() / 2f, highlight.getHeight() / 2f);
	}

	@Test
	public void toolsTabListsItsItemsAndALockedModuleStartsAPurchaseThatEndsUnpaid() {
		ToolsListFragment tools = openToolsTab();
		AudioProvider.ToolItem[] items = ResourceIds.audioProvider.getItems(app);
		// The header, then every item.
		assertEquals(1 + items.length, tools.listView.getAdapter().getCount());
		for (int i = 1; i <= items.length; i++) {
			// A null convertView builds each row afresh, so items off screen are checked too.
			// Position i pairs with items[i - 1] because position 0 is the header.
			View view = tools.listView.getAdapter().getView(i, null, tools.listView);
			assertEquals(items[i - 1].title, ((TextView) view.findViewById(R.id.toolsRowTitle)).getText().toString());
		}

		ShadowLog.clear();
		View timerRow = row(tools, app.getString(R.string.store_item_timer_title));
		assertEquals(View.VISIBLE, timerRow.findViewById(R.id.toolsRowPrice).getVisibility());
		press(timerRow);
		// The purchase answer is posted to the main looper and only arrives during this idle.
		idle();

		assertTrue(logged("purchase for timer failed"));
		assertFalse(AlarmUtils.settingsStore.isPurchased("timer", true));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void ownedModuleRowOpensItsScreen() {
		j.setOwned("timer", true);
		ToolsListFragment tools = openToolsTab();
		// Drops the starts made by the splash and home screens, so only what the press starts is
		// read.
		shadowOf(app).clearNextStartedActivities();
		View timerRow = row(tools, app.getString(R.string.store_item_timer_title));
		assertEquals(View.GONE, timerRow.findViewById(R.id.toolsRowPrice).getVisibility());

		press(timerRow);

		assertEquals(ActivityTimer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void toneRowOpensTheTonePicker() {
		ToolsListFragment tools = openToolsTab();
		shadowOf(app).clearNextStartedActivities();
		press(row(tools, app.getString(R.string.store_item_tones_title)));

		assertEquals(ActivityPickerAudio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownedEverythingBundleLeavesTheListAndUnlocksTheModules() {
		j.setOwned("everything", true);
		ToolsListFragment tools = openToolsTab();
		ListAdapter adapter = tools.listView.getAdapter();
		// Position 0 is the header; each later item is an index into getItems.
		for (int i = 1; i < adapter.getCount(); i++) {
			int item = (Integer) adapter.getItem(i);
			String product = ResourceIds.audioProvider.getItems(app)[item].productId;
			assertFalse(Callbacks.WidgetType.everything.name().equals(product));
			assertFalse(Callbacks.WidgetType.adFree.name().equals(product));
		}
		assertEquals(View.GONE, row(tools, app.getString(R.string.store_item_timer_title))
				.findViewById(R.id.toolsRowPrice).getVisibility());
		// Only the bundle was marked owned, yet the widget counts as purchased.
		assertTrue(AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.widget, true));
	}

	// ---------- job 20: countdown timer ----------

	@Test
	public void timerSetToNinetySecondsOnTheDialSchedulesItsAlarmAndStopCancelsIt() {
		ActivityTimer timer = openTimer();
		View dial = timer.findViewById(R.id.timerCircle);
		ImageView toggle = (ImageView) timer.findViewById(R.id.timerToggleButton);

		// The minute hand is the one being set; move it to 1, then pick the Second label and set 30.
		tapDial(dial, 6, 0.85f);
		// At 6 degrees per unit, 6 degrees on the ring sets the minute to 1 and 180 degrees sets
		// the second to 30. The 147-degree tap at 1.15 hits the Second label instead of the ring.
		tapDial(dial, 147, 1.15f);
		tapDial(dial, 180, 0.85f);
		assertArrayEquals(new int[] {0, 1, 30}, timer.hms);

		// Read before the click, so the 1000 ms delta absorbs the time until scheduling; {0, 1,
		// 30} is 90 seconds.
		long now = System.currentTimeMillis();
		toggle.performClick();
		idle();

		ShadowAlarmManager.ScheduledAlarm alarm = scheduled();
		assertNotNull(alarm);
		assertEquals(now + 90 * 1000L + 1, alarm.getAlarmClockInfo().getTriggerTime(), 1000);
		assertEquals(AlarmScheduler.SlotType.timer.ordinal(), AlarmScheduler.nextAlarmIndex);
		assertTrue(timer.isRunning());

		// The same toggle stops a running timer and removes its alarm.
		toggle.performClick();
		idle();

		assertFalse(timer.isRunning());
		assertNull(scheduled());
	}

	@Test
	public void timerReachingZeroTakesItsStoppedLookAgain() {
		ActivityTimer timer = openTimer();
		timer.hms = new int[] {0, 0, 5};
		View toggle = timer.findViewById(R.id.timerToggleButton);
		toggle.performClick();
		// While the timer runs, the toggle's listener is ActivityTimerSaveListener; stopping
		// brings back StartButtonListener.
		assertTrue(shadowOf(toggle).getOnClickListener() instanceof ActivityTimerSaveListener);

		// The end time comes while the screen shows (the stored target is the countdown's end), and
		// the next one-second tick finds nothing left.
		AlarmBase slot = AlarmUtils.alarmRegistry.alarms[AlarmScheduler.SlotType.timer.ordinal()];
		// Setting the stored target to now makes the countdown due without waiting five seconds.
		AlarmUtils.alarmDb.alarmSettings[slot.getAlarmId()].setString(AlarmField.countDownToTimeMillis.ordinal(),
				String.valueOf(System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertFalse(timer.isRunning());
		assertTrue(shadowOf(toggle).getOnClickListener() instanceof StartButtonListener);
		assertTrue(timer.timerState.showModeLabels);
		assertEquals(1.0f, timer.findViewById(R.id.timerCancelButton).getAlpha(), 0.0f);
	}

	@Test
	public void timerSetToZeroWarnsInsteadOfStarting() {
		ActivityTimer timer = openTimer();
		timer.hms = new int[] {0, 0, 0};
		timer.findViewById(R.id.timerToggleButton).performClick();
		idle();

		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(warning);
		assertEquals(app.getString(R.string.timer_zero_warning), shadowOf(warning).getMessage().toString());
		assertFalse(timer.isRunning());
		assertNull(scheduled());
	}

	// ---------- job 21: home-screen widget ----------

	@Test
	public void widgetDrawsTheNextAlarmOnlyWhenOwnedAndShowsItsLockedViewOtherwise() {
		int slot = addAlarm();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		ShadowAppWidgetManager widgets = shadowOf(manager);
		// Creating the widget in the shadow runs WidgetClock's first update for the new id, which
		// draws the locked view.
		int id = widgets.createWidget(WidgetClock.class, R.layout.widget_clock);
		View widget = widgets.getViewFor(id);

		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_text).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_clock_image).getVisibility());
		// A tap on the locked widget's text opens the app.
		widget.findViewById(R.id.widget_text).performClick();
		assertEquals(ActivityHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Bought: the system's next update draws the alarm.
		j.setOwned("widget", true);
		// An explicit update broadcast for this id; the idle delivers it.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetClock.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		idle();
		widget = widgets.getViewFor(id);

		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_text).getVisibility());
		ImageView image = (ImageView) widget.findViewById(R.id.widget_clock_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		// WidgetClock's static fields mirror the scheduler's next alarm and that alarm's color and
		// graphic indices.
		assertEquals(AlarmScheduler.nextAlarmMillis, WidgetClock.alarmTime);
		assertEquals(slot, AlarmScheduler.nextAlarmIndex);
		assertEquals(AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AlarmField.color.ordinal()), WidgetClock.colorIndex);
		assertEquals(AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AlarmField.graphic.ordinal()), WidgetClock.graphicIndex);
	}

	@Test
	public void ownedWidgetWithNoAlarmDrawsOff() {
		j.setOwned("widget", true);
		idle();
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetClock.class, R.layout.widget_clock);

		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_clock_image).getVisibility());
		// Long.MAX_VALUE and -1 are the values the widget holds when no alarm is due.
		assertEquals(Long.MAX_VALUE, WidgetClock.alarmTime);
		assertEquals(-1, WidgetClock.colorIndex);
	}

	// ---------- job 21: widget configuration ----------

	private ActivityClockConfig openConfig(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, ActivityClockConfig.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		ActivityController<ActivityClockConfig> controller = Robolectric.buildActivity(ActivityClockConfig.class, intent);
		ActivityClockConfig config = controller.setup().get();
		idle();
		return config;
	}

	@Test
	public void choosingAThemeStoresItAndReturnsOkWithTheWidgetId() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetClock.class, R.layout.widget_clock);
		ActivityClockConfig config = openConfig(id);
		// Not owned: the unlock offer comes first; the user declines it.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		config.findViewById(R.id.widgetConfigBlack).performClick();
		config.findViewById(R.id.widgetConfigDone).performClick();

		assertEquals(AppSettings.WidgetTheme.black.ordinal(),
				AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.widgetTheme.ordinal()));
		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// Android places a configured widget only on RESULT_OK carrying the same
		// EXTRA_APPWIDGET_ID the screen was opened with.
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void eachThemeButtonStoresItsTheme() {
		// No widget with id 1 was created, and the unlock offer is left open. Each theme button
		// still stores its theme at once, without Done.
		ActivityClockConfig config = openConfig(1);
		int field = AppSettings.GeneralField.widgetTheme.ordinal();
		config.findViewById(R.id.widgetConfigWhite).performClick();
		assertEquals(AppSettings.WidgetTheme.white.ordinal(), AlarmUtils.alarmDb.generalSettings.getIndex(field));
		config.findViewById(R.id.widgetConfigWhiteOnBlack).performClick();
		assertEquals(AppSettings.WidgetTheme.whiteOnBlack.ordinal(), AlarmUtils.alarmDb.generalSettings.getIndex(field));
		config.findViewById(R.id.widgetConfigBlack).performClick();
		assertEquals(AppSettings.WidgetTheme.black.ordinal(), AlarmUtils.alarmDb.generalSettings.getIndex(field));
	}

	@Test
	public void leavingTheConfigurationWithoutDoneCancelsThePlacement() {
		ActivityClockConfig config = openConfig(7);
		// With no Done, the result stays RESULT_CANCELED, which Android takes as a cancelled
		// placement.
		config.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}

	@Test
	public void unlockOfferStartsAWidgetPurchaseThatEndsUnpaid() {
		ShadowLog.clear();
		openConfig(3);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting starts a widget purchase; its cancelled answer is posted and runs in the idle
		// below.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(logged("purchase for widget failed"));
		assertFalse(AlarmUtils.settingsStore.isPurchased(Callbacks.WidgetType.widget, true));
	}

	@Test
	public void ownedWidgetOffersNoUnlock() {
		j.setOwned("widget", true);
		idle();
		openConfig(3);
		// Robolectric records the last dialog shown during the test, so null means none was shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Scans every line ShadowLog captured since its last clear, skipping lines that have no
	 * message.
	 */
	static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
