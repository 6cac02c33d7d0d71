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
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.j;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The alarms tab (issue 5): list, new alarm, toggle, row panel (move, copy, delete, group), group
 * menu, global mute and the consent form, driven from the home screen the app opens, through the
 * list's own views and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class AlarmsTabTest {

	static final long MINUTE = 60 * 1000L;

	Application app;
	ActivityHome home;
	ListView list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowSettings.setCanDrawOverlays(true);
		ShadowLog.clear();
		// These statics outlive one test's app; a fresh app start has them at their initial values.
		AlarmsFragment.selectedPosition = AlarmsFragment.NO_POSITION;
		AlarmsFragment.selectedAlarmId = AlarmsFragment.NO_POSITION;
		AlarmListAdapter.pendingGroupId = -1;
		ActivityHome.backPressRunnable = null;
		ActivityHome.pendingNamePickerDialog = null;
	}

	@After
	public void tearDown() {
		j.setOwned("adfree", false);
	}

	// ---------------------------------------------------------------------------------------- helpers

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Adds an alarm as the new-alarm chooser does with its plain template; returns its slot. */
	int newAlarm() {
		int position = AlarmUtils.insertNewAlarm(1, app);
		return slotAt(position);
	}

	static int count() {
		return AlarmUtils.alarmDb.alarmMapSettings.getInt(0);
	}

	static int slotAt(int position) {
		return AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
	}

	/** The alarm slots in list order. */
	static List<Integer> order() {
		List<Integer> slots = new ArrayList<>();
		for (int i = 0; i < count(); i++) {
			slots.add(slotAt(i));
		}
		return slots;
	}

	static boolean isOn(int slot) {
		return AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AppSettings.AlarmField.onOff.ordinal()) == AppSettings.OnOff.on.ordinal();
	}

	static int group(int slot) {
		return AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AppSettings.AlarmField.group.ordinal());
	}

	/** Sets the alarm's time (every day) as the time picker does. */
	static void setTime(int slot, int hour24, int minute) {
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		alarm.setStringNoCommit(AppSettings.AlarmField.hour.ordinal(), String.valueOf(hour24 % 12 == 0 ? 12 : hour24 % 12));
		alarm.setStringNoCommit(AppSettings.AlarmField.minute.ordinal(), String.format("%02d", minute));
		alarm.setIntNoCommit(AppSettings.AlarmField.amPm.ordinal(), (hour24 < 12 ? AppSettings.AmPm.am : AppSettings.AmPm.pm).ordinal());
		alarm.commit();
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
	}

	/** Opens the app's home screen and selects the alarms tab. */
	void openAlarmsTab() {
		home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_ALARMS);
		idleFor(100);
		list = home.findViewById(ResourceIds.alarmsList);
		assertNotNull(list);
	}

	/** The list row of the alarm at this position (list position + 1, after the header). */
	View row(int position) {
		idleFor(50);
		View v = list.getChildAt(position + 1 - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " is not on screen", v);
		return v;
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the row's touch area, which opens (or closes) its panel. */
	View openPanel(int position) {
		View area = row(position).findViewById(ResourceIds.rowTouchArea);
		touch(area, MotionEvent.ACTION_DOWN);
		touch(area, MotionEvent.ACTION_UP);
		idleFor(400);
		View panelRow = row(position);
		assertNotNull("panel did not open", panelRow.findViewById(ResourceIds.panelFirstButton));
		return panelRow;
	}

	/** Clicks the insert target (move or copy here) whose tag is the given row. */
	void clickInsertTarget(int afterRow) {
		idleFor(600);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			for (int frame : new int[] {ResourceIds.rowInsertAbove, ResourceIds.rowInsertBelow}) {
				View f = child.findViewById(frame);
				if (f != null && f.getVisibility() == View.VISIBLE) {
					View button = f.findViewById(ResourceIds.insertButton);
					if (Integer.valueOf(afterRow).equals(button.getTag())) {
						button.performClick();
						idleFor(1500);
						return;
					}
				}
			}
		}
		throw new AssertionError("no insert target after row " + afterRow);
	}

	boolean anyInsertTargetShown() {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			View above = child.findViewById(ResourceIds.rowInsertAbove);
			View below = child.findViewById(ResourceIds.rowInsertBelow);
			if ((above != null && above.getVisibility() == View.VISIBLE) || (below != null && below.getVisibility() == View.VISIBLE)) {
				return true;
			}
		}
		return false;
	}

	AlarmManager alarmManager() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	// ---------------------------------------------------------------------------------------- jobs

	@Test
	public void addingFromATemplateStoresTheAlarmAndOpensTheTimePicker() {
		openAlarmsTab();
		assertEquals(View.VISIBLE, home.findViewById(ResourceIds.emptyAlarmsLayout).getVisibility());

		home.findViewById(ResourceIds.addAlarmButton).performClick();
		Intent chooserIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityNewAlarm.class.getName(), chooserIntent.getComponent().getClassName());
		ActivityNewAlarm chooser = Robolectric.buildActivity(ActivityNewAlarm.class, chooserIntent).setup().get();
		TextView firstTitle = chooser.itemRows[0].findViewById(ResourceIds.rowTitle);
		assertEquals(chooser.getString(ResourceIds.audioProvider.getTitleRes(0)), firstTitle.getText().toString());

		// The first template: a weekday wake-up alarm with a pre-alarm.
		chooser.itemRows[0].performClick();
		idleFor(1000);

		assertEquals(1, count());
		int slot = slotAt(0);
		assertTrue(isOn(slot));
		assertEquals(".XXXXX.", AlarmUtils.alarmDb.alarmSettings[slot].getValue(AppSettings.AlarmField.days.ordinal()));
		assertEquals(AppSettings.OnOff.on.ordinal(), AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal()));
		Intent picker = shadowOf(chooser).getNextStartedActivity();
		assertEquals(ActivityPickerTimeCircle.class.getName(), picker.getComponent().getClassName());
		assertEquals(slot, picker.getIntExtra(ActivityPickerTimeCircle.ALARM_NUM_KEY, -1));
		assertTrue(chooser.isFinishing());

		// Back on the list, the new alarm is its first row.
		home.onPause();
		home.onResume();
		idleFor(1000);
		assertEquals(View.GONE, home.findViewById(ResourceIds.emptyAlarmsLayout).getVisibility());
		TextView name = row(0).findViewById(ResourceIds.rowName);
		assertEquals(AlarmUtils.alarmDb.alarmSettings[slot].getValue(AppSettings.AlarmField.name.ordinal()).toUpperCase(), name.getText().toString());
	}

	@Test
	public void theFortyFirstAlarmIsRefusedWithADialog() {
		for (int i = 0; i < 40; i++) {
			newAlarm();
		}
		List<Integer> before = order();
		ActivityNewAlarm chooser = Robolectric.buildActivity(ActivityNewAlarm.class).setup().get();

		chooser.itemRows[1].performClick();
		idleFor(1000);

		assertEquals(before, order());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.err_too_many_alarms_title), shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void theToggleTurnsAnAlarmOffAndOnAndTheScheduleFollows() {
		int slot = newAlarm();
		setTime(slot, 9, 30);
		assertEquals(slot, AlarmScheduler.nextAlarmIndex);
		openAlarmsTab();

		row(0).findViewById(ResourceIds.rowToggle).performClick();
		idleFor(600);
		assertFalse(isOn(slot));
		assertEquals(-1, AlarmScheduler.nextAlarmIndex);
		assertNull(shadowOf(alarmManager()).peekNextScheduledAlarm());

		row(0).findViewById(ResourceIds.rowToggle).performClick();
		idleFor(600);
		assertTrue(isOn(slot));
		assertEquals(slot, AlarmScheduler.nextAlarmIndex);
		assertNotNull(shadowOf(alarmManager()).peekNextScheduledAlarm());
	}

	@Test
	public void movingAnAlarmDownChangesTheStoredOrder() {
		int a = newAlarm(), b = newAlarm(), c = newAlarm();
		List<Integer> start = order();
		openAlarmsTab();

		openPanel(0).findViewById(ResourceIds.panelFirstImage).performClick();
		// Move the first alarm to after the third.
		clickInsertTarget(2);

		assertEquals(Arrays.asList(start.get(1), start.get(2), start.get(0)), order());
		assertEquals(3, count());
		assertFalse(anyInsertTargetShown());
	}

	@Test
	public void copyingAnAlarmAddsADisabledCopyWhereChosen() {
		int a = newAlarm(), b = newAlarm();
		List<Integer> start = order();
		int source = start.get(0);
		setTime(source, 6, 15);
		openAlarmsTab();

		openPanel(0).findViewById(ResourceIds.panelSecondImage).performClick();
		// Copy the first alarm to after the second.
		clickInsertTarget(1);

		assertEquals(3, count());
		List<Integer> now = order();
		assertEquals(start.get(0), now.get(0));
		assertEquals(start.get(1), now.get(1));
		int copy = now.get(2);
		assertFalse(start.contains(copy));
		AppSettings.AlarmSettings original = AlarmUtils.alarmDb.alarmSettings[source];
		AppSettings.AlarmSettings copied = AlarmUtils.alarmDb.alarmSettings[copy];
		assertEquals(original.getValue(AppSettings.AlarmField.name.ordinal()), copied.getValue(AppSettings.AlarmField.name.ordinal()));
		assertEquals("6", copied.getValue(AppSettings.AlarmField.hour.ordinal()));
		assertEquals("15", copied.getValue(AppSettings.AlarmField.minute.ordinal()));
		// The copy does not ring before its first time after now.
		assertTrue(AlarmUtils.alarmRegistry.findAlarmById(copy).getDisabledTime2() > 0);
	}

	@Test
	public void deletingAnAlarmRemovesItFromTheStoredOrder() {
		int a = newAlarm(), b = newAlarm(), c = newAlarm();
		List<Integer> start = order();
		openAlarmsTab();

		openPanel(1).findViewById(ResourceIds.panelThirdImage).performClick();
		idleFor(1500);

		assertEquals(2, count());
		assertEquals(Arrays.asList(start.get(0), start.get(2)), order());
		assertFalse(AlarmUtils.alarmDb.alarmSettings[start.get(1)].changed);
	}

	@Test
	public void assigningGroupsThenTheGroupMenuTurnsThemOffAndRenamesThem() {
		int a = newAlarm(), b = newAlarm(), c = newAlarm();
		List<Integer> start = order();
		for (int slot : start) {
			setTime(slot, 9, 30);
		}
		openAlarmsTab();

		// The first two alarms go to group 2; each moves behind the alarms without a group.
		for (int i = 0; i < 2; i++) {
			int slot = slotAt(0);
			openPanel(0).findViewById(ResourceIds.panelGroupRow).performClick();
			AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(groups).clickOnItem(2);
			idleFor(100);
			assertEquals(2, group(slot));
		}
		assertEquals(Arrays.asList(start.get(2), start.get(1), start.get(0)), order());
		String groupName = AlarmUtils.alarmDb.generalSettings.getGroupNames()[2];

		// The group's heading sits on its first alarm's row.
		View heading = row(1).findViewById(ResourceIds.rowGroupHeader);
		assertEquals(View.VISIBLE, heading.getVisibility());
		assertEquals(groupName.toUpperCase(), ((TextView) row(1).findViewById(ResourceIds.rowGroupName)).getText().toString());

		heading.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_group_off));
		idleFor(500);
		assertFalse(isOn(start.get(0)));
		assertFalse(isOn(start.get(1)));
		assertTrue(isOn(start.get(2)));
		assertEquals((int) start.get(2), AlarmScheduler.nextAlarmIndex);

		row(1).findViewById(ResourceIds.rowGroupHeader).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_group_rename));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof AlarmDialog);
		AutoCompleteTextView input = picker.findViewById(ResourceIds.namePickerInput);
		assertEquals(groupName, input.getText().toString());
		input.setText("Gym ");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idleFor(100);

		assertFalse(picker.isShowing());
		assertEquals("Gym", AlarmUtils.alarmDb.generalSettings.getGroupNames()[2]);
		assertEquals("Gym", AlarmUtils.getRecentNames(AlarmDialog.ListType.groups)[0]);
		assertEquals("GYM", ((TextView) row(1).findViewById(ResourceIds.rowGroupName)).getText().toString());
	}

	@Test
	public void muteOnSilencesTheNextAlarmAndMuteOffUndoesIt() {
		long now = System.currentTimeMillis();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(now - MINUTE);
		int slot = newAlarm();
		setTime(slot, due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE));
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AppSettings.AlarmField.lastDisableTime.ordinal(), String.valueOf(now - 10 * MINUTE));
		openAlarmsTab();
		View mute = list.getChildAt(0).findViewById(ResourceIds.headerMuteButton);
		assertFalse(mute.isSelected());

		mute.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertTrue(list.getChildAt(0).findViewById(ResourceIds.headerMuteButton).isSelected());
		assertEquals(app.getString(R.string.clock_time_alarm_muted), ((TextView) row(0).findViewById(ResourceIds.rowName)).getText().toString());

		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(app, ReceiverAlarm.class));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(AlarmScheduler.AlarmState.none,
				AlarmUtils.alarmRegistry.findAlarmById(slot).getAlarmState(System.currentTimeMillis(), false).phase);

		// Mute off needs no confirmation; the alarm, due again, rings.
		list.getChildAt(0).findViewById(ResourceIds.headerMuteButton).performClick();
		idleFor(100);
		assertFalse(list.getChildAt(0).findViewById(ResourceIds.headerMuteButton).isSelected());
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AppSettings.AlarmField.lastDisableTime.ordinal(), String.valueOf(now - 10 * MINUTE));
		app.sendBroadcast(new Intent(app, ReceiverAlarm.class));
		idle();
		assertEquals(new ComponentName(app, ActivityAlarmAlarm.class), shadowOf(app).getNextStartedActivity().getComponent());
		assertEquals(slot, AlarmScheduler.ringingIndex);
	}
}
