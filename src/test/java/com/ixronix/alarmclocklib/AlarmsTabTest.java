/*
 * Drives the alarms tab through Robolectric on the real home screen: tests seed alarms straight
 * into AlarmUtils, open ActivityHome, then click rows, panel buttons, dialogs and menus and check
 * both the views and the stored data. The helpers read AlarmUtils.alarmDb directly, turning list
 * positions into slots through alarmMapSettings. Because the main looper is paused, every step
 * that animates or posts work is followed by idleFor with a fixed delay, and setUp resets the
 * library statics that would otherwise leak from one test into the next.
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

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

	/**
	 * One minute in milliseconds, for backdating times in the mute test.
	 */
	static final long MINUTE = 60 * 1000L;

	Application app;
	ActivityHome home;
	ListView list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granted by default so only the overlay-permission test sees the request dialog on
		// opening the tab.
		ShadowSettings.setCanDrawOverlays(true);
		// Cleared so logged() sees only this test's output.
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
		// JUnit runs this after every test, even a failing one, so the consent test's
		// setOwned("adfree", true) is always followed by this false call.
		j.setOwned("adfree", false);
	}

	// ---------------------------------------------------------------------------------------- helpers

	static void idle() {
		// Runs whatever is due on the main looper now without moving its clock; idleFor also
		// advances the clock, so delayed posts and animations within that span run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Adds an alarm as the new-alarm chooser does with its plain template; returns its slot. */
	int newAlarm() {
		// insertNewAlarm returns a list position, which slotAt turns into the alarm's storage
		// slot.
		int position = AlarmUtils.insertNewAlarm(1, app);
		return slotAt(position);
	}

	static int count() {
		// Entry 0 of alarmMapSettings is the alarm count and entry i + 1 the slot shown at list
		// position i; with slots 5 then 2 listed, the entries are 2, 5, 2.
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
		// getIndex reads the field as an enum ordinal, while getValue elsewhere reads it as stored
		// text.
		return AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AppSettings.AlarmField.onOff.ordinal()) == AppSettings.OnOff.on.ordinal();
	}

	static int group(int slot) {
		return AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AppSettings.AlarmField.group.ordinal());
	}

	/** Sets the alarm's time (every day) as the time picker does. */
	static void setTime(int slot, int hour24, int minute) {
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		// The 24-hour input becomes the stored 12-hour form: 0 gives "12" am, 9 gives "9" am, 12
		// gives "12" pm and 13 gives "1" pm.
		alarm.setStringNoCommit(AppSettings.AlarmField.hour.ordinal(), String.valueOf(hour24 % 12 == 0 ? 12 : hour24 % 12));
		// Minutes are stored zero-padded, so 5 becomes "05".
		alarm.setStringNoCommit(AppSettings.AlarmField.minute.ordinal(), String.format("%02d", minute));
		alarm.setIntNoCommit(AppSettings.AlarmField.amPm.ordinal(), (hour24 < 12 ? AppSettings.AmPm.am : AppSettings.AmPm.pm).ordinal());
		// The three NoCommit writes are stored together by this one commit.
		alarm.commit();
		// This alarm's next time is recomputed from now before the global reschedule, so
		// AlarmScheduler.nextAlarmIndex reflects the new time, as the toggle test checks right
		// after.
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
	}

	/** Opens the app's home screen and selects the alarms tab. */
	void openAlarmsTab() {
		// As on a phone: in touch mode the list marks no row as selected.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// setup() runs create, start, post-create, resume and visible, so the tabs exist before
		// one is selected.
		home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		home.getActionBar().setSelectedNavigationItem(ActivityHome.TAB_ALARMS);
		// Lets the tab switch and the list's first layout finish before the list is looked up.
		idleFor(100);
		list = home.findViewById(ResourceIds.alarmsList);
		assertNotNull(list);
	}

	/** The list row of the alarm at this position (list position + 1, after the header). */
	View row(int position) {
		idleFor(50);
		// ListView keeps views only for visible rows, so the child index is the list position
		// minus the first visible position, and the + 1 skips the header. Example: alarm position
		// 2 with position 0 first visible is child 3.
		View v = list.getChildAt(position + 1 - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " is not on screen", v);
		return v;
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// A single event at (5, 5) in the view's own coordinates with no meta state, dispatched
		// straight to the view without going through its parents.
		MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the row's touch area, which opens (or closes) its panel. */
	View openPanel(int position) {
		View area = row(position).findViewById(ResourceIds.rowTouchArea);
		touch(area, MotionEvent.ACTION_DOWN);
		touch(area, MotionEvent.ACTION_UP);
		// Gives the expand animation 400 ms before the row is read again.
		idleFor(400);
		View panelRow = row(position);
		assertNotNull("panel did not open", panelRow.findViewById(ResourceIds.panelFirstButton));
		return panelRow;
	}

	/** Clicks the insert target (move or copy here) whose tag is the given row. */
	void clickInsertTarget(int afterRow) {
		// Gives the insert targets time to appear after a move or copy starts.
		idleFor(600);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			for (int frame : new int[] {ResourceIds.rowInsertAbove, ResourceIds.rowInsertBelow}) {
				View f = child.findViewById(frame);
				if (f != null && f.getVisibility() == View.VISIBLE) {
					View button = f.findViewById(ResourceIds.insertButton);
					// Each insert button's tag is an Integer row index, with -1 for the target
					// above the first row, so equals compares values rather than references.
					if (Integer.valueOf(afterRow).equals(button.getTag())) {
						button.performClick();
						// Allows the move or copy, its animation and the store to finish before
						// the caller checks the order.
						idleFor(1500);
						return;
					}
				}
			}
		}
		// Reached when no visible frame's button carries that tag, for example when the targets
		// never appeared.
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
		// Each getNextStartedActivity call removes the intent it returns, so later checks see only
		// later starts.
		Intent chooserIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityNewAlarm.class.getName(), chooserIntent.getComponent().getClassName());
		// Built from the captured intent so the chooser gets exactly the extras the add button
		// sent.
		ActivityNewAlarm chooser = Robolectric.buildActivity(ActivityNewAlarm.class, chooserIntent).setup().get();
		TextView firstTitle = chooser.itemRows[0].findViewById(ResourceIds.rowTitle);
		assertEquals(chooser.getString(ResourceIds.audioProvider.getTitleRes(0)), firstTitle.getText().toString());

		// The chooser's icon fades in.
		idleFor(1500);
		assertEquals(255, chooser.iconView.getImageAlpha());
		assertEquals(0.6f, chooser.iconView.getAlpha(), 0.01f);

		// The first template: a weekday wake-up alarm with a pre-alarm.
		chooser.itemRows[0].performClick();
		idleFor(1000);

		assertEquals(1, count());
		int slot = slotAt(0);
		assertTrue(isOn(slot));
		assertEquals(firstTitle.getText().toString(), AlarmUtils.alarmDb.alarmSettings[slot].getValue(AppSettings.AlarmField.name.ordinal()));
		assertEquals(".XXXXX.", AlarmUtils.alarmDb.alarmSettings[slot].getValue(AppSettings.AlarmField.days.ordinal()));
		assertEquals(AppSettings.OnOff.on.ordinal(), AlarmUtils.alarmDb.alarmSettings[slot].getIndex(AppSettings.AlarmField.preAlarmEnabled.ordinal()));
		// The picker is started from the chooser, not from home, so the chooser's shadow is the
		// one queried.
		Intent picker = shadowOf(chooser).getNextStartedActivity();
		assertEquals(ActivityPickerTimeCircle.class.getName(), picker.getComponent().getClassName());
		assertEquals(slot, picker.getIntExtra(ActivityPickerTimeCircle.ALARM_NUM_KEY, -1));
		// The chooser closes itself once it has handed the new alarm to the picker.
		assertTrue(chooser.isFinishing());

		// Back on the list, the new alarm is its first row.
		home.onPause();
		home.onResume();
		idleFor(1000);
		assertEquals(View.GONE, home.findViewById(ResourceIds.emptyAlarmsLayout).getVisibility());
		TextView name = row(0).findViewById(ResourceIds.rowName);
		// Rows show names in upper case.
		assertEquals(firstTitle.getText().toString().toUpperCase(), name.getText().toString());
	}

	@Test
	public void theFortyFirstAlarmIsRefusedWithADialog() {
		// Forty alarms are accepted; the chooser refuses the next.
		for (int i = 0; i < 40; i++) {
			newAlarm();
		}
		List<Integer> before = order();
		ActivityNewAlarm chooser = Robolectric.buildActivity(ActivityNewAlarm.class).setup().get();

		// Any template row triggers the count check; row 1 is the second template.
		chooser.itemRows[1].performClick();
		idleFor(1000);

		// The refused add leaves the stored order unchanged and starts no picker.
		assertEquals(before, order());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.err_too_many_alarms_title), shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		// The chooser stays under the dialog until the dialog is answered.
		assertFalse(chooser.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertFalse(dialog.isShowing());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void theToggleTurnsAnAlarmOffAndOnAndTheScheduleFollows() {
		int slot = newAlarm();
		setTime(slot, 9, 30);
		// setTime already made this the next alarm to ring.
		assertEquals(slot, AlarmScheduler.nextAlarmIndex);
		openAlarmsTab();

		row(0).findViewById(ResourceIds.rowToggle).performClick();
		idleFor(600);
		assertFalse(isOn(slot));
		// With the only alarm off, nothing is next (-1) and nothing is left scheduled with
		// AlarmManager.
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
		newAlarm();
		newAlarm();
		newAlarm();
		List<Integer> start = order();
		openAlarmsTab();

		// panelFirstImage starts a move; the targets then show between rows.
		openPanel(0).findViewById(ResourceIds.panelFirstImage).performClick();
		// Move the first alarm to after the third.
		clickInsertTarget(2);

		// Example: start [s0, s1, s2] with s0 moved after row 2 gives [s1, s2, s0].
		assertEquals(Arrays.asList(start.get(1), start.get(2), start.get(0)), order());
		assertEquals(3, count());
		assertFalse(anyInsertTargetShown());
	}

	@Test
	public void copyingAnAlarmAddsADisabledCopyWhereChosen() {
		newAlarm();
		newAlarm();
		List<Integer> start = order();
		int source = start.get(0);
		setTime(source, 6, 15);
		openAlarmsTab();

		// panelSecondImage starts a copy; the source row stays where it is.
		openPanel(0).findViewById(ResourceIds.panelSecondImage).performClick();
		// Copy the first alarm to after the second.
		clickInsertTarget(1);

		assertEquals(3, count());
		List<Integer> now = order();
		assertEquals(start.get(0), now.get(0));
		assertEquals(start.get(1), now.get(1));
		// The copy takes a new slot, placed after row 1, which is position 2.
		int copy = now.get(2);
		assertFalse(start.contains(copy));
		AppSettings.AlarmSettings original = AlarmUtils.alarmDb.alarmSettings[source];
		AppSettings.AlarmSettings copied = AlarmUtils.alarmDb.alarmSettings[copy];
		assertEquals(original.getValue(AppSettings.AlarmField.name.ordinal()), copied.getValue(AppSettings.AlarmField.name.ordinal()));
		assertEquals("6", copied.getValue(AppSettings.AlarmField.hour.ordinal()));
		assertEquals("15", copied.getValue(AppSettings.AlarmField.minute.ordinal()));
		// The copy does not ring before its first time after now.
		assertTrue(AlarmUtils.alarmRegistry.findAlarmById(copy).getLastDisableTime() > 0);
	}

	@Test
	public void deletingAnAlarmRemovesItFromTheStoredOrder() {
		newAlarm();
		newAlarm();
		newAlarm();
		List<Integer> start = order();
		openAlarmsTab();

		// panelThirdImage deletes the middle alarm with no target to choose; 1500 ms covers the
		// removal animation.
		openPanel(1).findViewById(ResourceIds.panelThirdImage).performClick();
		idleFor(1500);

		assertEquals(2, count());
		assertEquals(Arrays.asList(start.get(0), start.get(2)), order());
		assertFalse(AlarmUtils.alarmDb.alarmSettings[start.get(1)].changed);
	}

	@Test
	public void assigningGroupsThenTheGroupMenuTurnsThemOffAndRenamesThem() {
		newAlarm();
		newAlarm();
		newAlarm();
		List<Integer> start = order();
		for (int slot : start) {
			setTime(slot, 9, 30);
		}
		openAlarmsTab();

		// The first two alarms go to group 2; each moves behind the alarms without a group.
		for (int i = 0; i < 2; i++) {
			// Read again each pass because the grouped alarm moves away from position 0. Trace:
			// [s0, s1, s2], s0 to group 2 gives [s1, s2, s0], then s1 gives [s2, s1, s0].
			int slot = slotAt(0);
			openPanel(0).findViewById(ResourceIds.panelGroupRow).performClick();
			AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
			// Item 2 of the group dialog is group index 2, as the assert checks.
			shadowOf(groups).clickOnItem(2);
			idleFor(100);
			assertEquals(2, group(slot));
		}
		assertEquals(Arrays.asList(start.get(2), start.get(1), start.get(0)), order());
		// The name is read back from the store rather than assumed, since group names can be
		// renamed.
		String groupName = AlarmUtils.alarmDb.generalSettings.getGroupNames()[2];

		// The group's heading sits on its first alarm's row.
		View heading = row(1).findViewById(ResourceIds.rowGroupHeader);
		// Row 0 is the ungrouped s2, so the group's heading is on row 1.
		assertEquals(View.VISIBLE, heading.getVisibility());
		assertEquals(groupName.toUpperCase(), ((TextView) row(1).findViewById(ResourceIds.rowGroupName)).getText().toString());

		heading.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup is not tapped; its item-click listener is invoked with the item, which is the
		// code a tap would reach.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_group_off));
		idleFor(500);
		assertFalse(isOn(start.get(0)));
		assertFalse(isOn(start.get(1)));
		assertTrue(isOn(start.get(2)));
		// With its group off, the ungrouped alarm is the one scheduled next.
		assertEquals((int) start.get(2), AlarmScheduler.nextAlarmIndex);

		row(1).findViewById(ResourceIds.rowGroupHeader).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_group_rename));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof AlarmDialog);
		AutoCompleteTextView input = picker.findViewById(ResourceIds.namePickerInput);
		assertEquals(groupName, input.getText().toString());
		// The trailing space checks that the stored name is trimmed.
		input.setText("Gym ");
		// The done action submits the name without a button press.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idleFor(100);

		assertFalse(picker.isShowing());
		assertEquals("Gym", AlarmUtils.alarmDb.generalSettings.getGroupNames()[2]);
		// The new name also goes first in the recent group names.
		assertEquals("Gym", AlarmUtils.getRecentNames(AlarmDialog.ListType.groups)[0]);
		assertEquals("GYM", ((TextView) row(1).findViewById(ResourceIds.rowGroupName)).getText().toString());
	}

	@Test
	public void muteOnSilencesTheNextAlarmAndMuteOffUndoesIt() {
		long now = System.currentTimeMillis();
		// The alarm's time is one minute before now, so it is already past when mute is tested.
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(now - MINUTE);
		int slot = newAlarm();
		setTime(slot, due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE));
		openAlarmsTab();
		View mute = list.getChildAt(0).findViewById(ResourceIds.headerMuteButton);
		assertFalse(mute.isSelected());

		mute.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Turning mute on asks for confirmation; the positive button accepts.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertTrue(list.getChildAt(0).findViewById(ResourceIds.headerMuteButton).isSelected());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResourceIds.toastText);
		assertEquals(app.getString(R.string.mute_on), toast.getText().toString());
		assertEquals(app.getString(R.string.clock_time_alarm_muted), ((TextView) row(0).findViewById(ResourceIds.rowName)).getText().toString());

		// The alarm's minute comes.
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AppSettings.AlarmField.lastDisableTime.ordinal(), String.valueOf(now - 10 * MINUTE));
		// The lastDisableTime just written, ten minutes back, puts the alarm's time after it, so
		// the broadcast below finds it due; old intents are cleared so only a start caused by it
		// counts.
		shadowOf(app).clearNextStartedActivities();
		// The broadcast goes straight to ReceiverAlarm, and idle() delivers it.
		app.sendBroadcast(new Intent(app, ReceiverAlarm.class));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Muted, the due alarm neither starts an activity nor stays in any ringing phase.
		assertEquals(AlarmScheduler.AlarmState.none,
				AlarmUtils.alarmRegistry.findAlarmById(slot).getAlarmState(System.currentTimeMillis(), false).phase);

		// Mute off needs no confirmation; the alarm, due again, rings.
		list.getChildAt(0).findViewById(ResourceIds.headerMuteButton).performClick();
		idleFor(100);
		assertFalse(list.getChildAt(0).findViewById(ResourceIds.headerMuteButton).isSelected());
		// Backdated again before the second broadcast so the alarm is due just as in the first.
		AlarmUtils.alarmDb.alarmSettings[slot].setString(AppSettings.AlarmField.lastDisableTime.ordinal(), String.valueOf(now - 10 * MINUTE));
		app.sendBroadcast(new Intent(app, ReceiverAlarm.class));
		idle();
		assertEquals(new ComponentName(app, ActivityAlarmAlarm.class), shadowOf(app).getNextStartedActivity().getComponent());
		// ringingIndex names the slot that is ringing.
		assertEquals(slot, AlarmScheduler.ringingIndex);
	}

	// ---------------------------------------------------------------------------------------- panel

	@Test
	public void panelButtonsOpenTheTimePickerTheSettingsAndTheTonePickerForThatAlarm() {
		newAlarm();
		int slot = newAlarm();
		openAlarmsTab();
		// The position is looked up instead of assumed, since the list order decides which row
		// holds this slot.
		int position = order().indexOf(slot);
		View panel = openPanel(position);

		// Each click starts one activity for this alarm's slot; the intents are checked in the
		// order started.
		panel.findViewById(ResourceIds.panelFirstButton).performClick();
		Intent time = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityPickerTimeCircle.class.getName(), time.getComponent().getClassName());
		assertEquals(slot, time.getIntExtra(ActivityPickerTimeCircle.ALARM_NUM_KEY, -1));

		panel.findViewById(ResourceIds.panelSecondButton).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivitySettingsAlarm.class.getName(), settings.getComponent().getClassName());
		// The settings screen reads the slot from the "MAPPED_NUM" extra.
		assertEquals(slot, settings.getIntExtra("MAPPED_NUM", -1));

		panel.findViewById(ResourceIds.panelToneRow).performClick();
		Intent tone = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityPickerAudio.class.getName(), tone.getComponent().getClassName());
		assertEquals(ActivityPickerAudio.PickerType.alarm.ordinal(), tone.getIntExtra(ActivityPickerAudio.PICKER_TYPE_KEY, -1));
		assertEquals(slot, tone.getIntExtra(ActivityPickerAudio.AUDIO_NUMBER_KEY, -1));
	}

	// ---------------------------------------------------------------------------------------- rules

	@Test
	public void theRowShowsTheAlarmToneThatItsToneButtonEdits() {
		int slot = newAlarm();
		// toAlarmIndex and toToneIndex pick this slot's alarm tone and pre-alarm tone; the row
		// must show the former's name and volume, not the latter's.
		AppSettings.ToneSettings alarmTone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(slot)];
		AppSettings.ToneSettings preAlarmTone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toToneIndex(slot)];
		alarmTone.setString(AppSettings.ToneField.audioName.ordinal(), "Bell");
		alarmTone.setInt(AppSettings.ToneField.volume.ordinal(), AppSettings.VolumeLevel.full.ordinal());
		preAlarmTone.setString(AppSettings.ToneField.audioName.ordinal(), "Rain");
		preAlarmTone.setInt(AppSettings.ToneField.volume.ordinal(), AppSettings.VolumeLevel.veryLow.ordinal());
		// The extra-large size gives the first row its extra line; the second alarm keeps the
		// normal size.
		AlarmUtils.alarmDb.alarmSettings[slot].setInt(AppSettings.AlarmField.viewSize.ordinal(), AppSettings.ViewSize.extrLarge.ordinal());
		newAlarm(); // normal size
		openAlarmsTab();

		String extra = ((TextView) row(0).findViewById(ResourceIds.rowExtra)).getText().toString();
		// The extra line shows the tone name in upper case at its end.
		assertTrue(extra, extra.endsWith("BELL"));
		// Both lines get room in their rows, not just the time and name.
		assertTrue(row(0).findViewById(ResourceIds.rowExtra).getHeight() > 0 && row(1).findViewById(ResourceIds.rowDays).getHeight() > 0);
		assertTrue(extra, extra.contains(app.getString(R.string.alarm_extra_volume) + " " + app.getString(R.string.s_volume_full)));
		View panel = openPanel(0);
		assertEquals("Bell", ((TextView) panel.findViewById(ResourceIds.panelToneName)).getText().toString());
	}

	@Test
	public void theExtraLineNamesTheChallengeTypeNotItsLength() {
		int slot = newAlarm();
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		alarm.setInt(AppSettings.AlarmField.viewSize.ordinal(), AppSettings.ViewSize.extrLarge.ordinal());
		alarm.setInt(AppSettings.AlarmField.challengeEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
		// A challenge length is set too, so the check fails if the line shows the length instead
		// of the type.
		alarm.setInt(AppSettings.AlarmField.challengeType.ordinal(), AppSettings.ChallengeType.equation.ordinal());
		alarm.setInt(AppSettings.AlarmField.challengeLength.ordinal(), AppSettings.ChallengeLength.len1.ordinal());
		openAlarmsTab();

		String extra = ((TextView) row(0).findViewById(ResourceIds.rowExtra)).getText().toString();
		assertTrue(extra, extra.contains(app.getString(R.string.s_game_type_equation)));
	}

	@Test
	public void openingAnotherRowClosesTheOpenOne() {
		newAlarm();
		newAlarm();
		openAlarmsTab();

		openPanel(0);
		// alarmNumExpanded stores the slot whose panel is open, and -1 once none is.
		assertEquals(slotAt(0), AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.alarmNumExpanded.ordinal()));
		openPanel(1);
		assertEquals(slotAt(1), AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.alarmNumExpanded.ordinal()));
		// Opening row 1 collapses row 0's expand area to height 0.
		assertEquals(0, row(0).findViewById(ResourceIds.rowExpand).getLayoutParams().height);

		// A second tap closes it.
		View area = row(1).findViewById(ResourceIds.rowTouchArea);
		touch(area, MotionEvent.ACTION_DOWN);
		touch(area, MotionEvent.ACTION_UP);
		idleFor(400);
		assertEquals(-1, AlarmUtils.alarmDb.generalSettings.getInt(AppSettings.GeneralField.alarmNumExpanded.ordinal()));
		assertEquals(0, row(1).findViewById(ResourceIds.rowExpand).getLayoutParams().height);
	}

	@Test
	public void movingAnAlarmUpToTheTopUsesTheTargetAboveTheFirstRow() {
		newAlarm();
		newAlarm();
		newAlarm();
		List<Integer> start = order();
		openAlarmsTab();

		openPanel(2).findViewById(ResourceIds.panelFirstImage).performClick();
		// -1 is the tag of the target above the first row; start [s0, s1, s2] with s2 moved there
		// gives [s2, s0, s1].
		clickInsertTarget(-1);

		assertEquals(Arrays.asList(start.get(2), start.get(0), start.get(1)), order());
	}

	@Test
	public void theOnlyAlarmCannotBeMoved() {
		int slot = newAlarm();
		openAlarmsTab();

		openPanel(0).findViewById(ResourceIds.panelFirstImage).performClick();
		// Gives the refusal dialog time to show.
		idleFor(600);

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(app.getString(R.string.err_move_one), shadowOf(error).getMessage().toString());
		assertFalse(anyInsertTargetShown());
		assertEquals(Arrays.asList(slot), order());
	}

	@Test
	public void backCancelsAMoveBeforeATargetIsChosen() {
		newAlarm();
		newAlarm();
		newAlarm();
		List<Integer> start = order();
		openAlarmsTab();
		openPanel(0).findViewById(ResourceIds.panelFirstImage).performClick();
		idleFor(600);
		assertTrue(anyInsertTargetShown());

		// While targets show, back cancels the move instead of leaving the screen.
		home.onBackPressed();
		idleFor(1500);

		assertFalse(home.isFinishing());
		assertFalse(anyInsertTargetShown());
		assertEquals(start, order());
		// Back works as usual again.
		assertNull(ActivityHome.backPressRunnable);
	}

	/** Gives the alarm a new group as the panel's group dialog does: re-sort, then store. */
	static void chooseGroup(int slot, int newGroup) {
		// reorderAlarm runs while the stored group is still the old one, and setInt then stores
		// the new group, in the order the dialog uses.
		AlarmUtils.reorderAlarm(AlarmUtils.alarmDb.alarmSettings[slot], AppSettings.AlarmField.group.ordinal(), slot, newGroup);
		AlarmUtils.alarmDb.alarmSettings[slot].setInt(AppSettings.AlarmField.group.ordinal(), newGroup);
	}

	@Test
	public void aNewGroupMovesTheAlarmNextToItsGroupInGroupOrder() {
		for (int i = 0; i < 4; i++) {
			newAlarm();
		}
		List<Integer> start = order();
		int a = start.get(0), b = start.get(1), c = start.get(2), d = start.get(3);
		// Groups in list order: a none, b and c group 1, d group 3.
		AlarmUtils.alarmDb.alarmSettings[b].setInt(AppSettings.AlarmField.group.ordinal(), 1);
		AlarmUtils.alarmDb.alarmSettings[c].setInt(AppSettings.AlarmField.group.ordinal(), 1);
		AlarmUtils.alarmDb.alarmSettings[d].setInt(AppSettings.AlarmField.group.ordinal(), 3);

		// The same group again: nothing moves.
		chooseGroup(a, 0);
		assertEquals(Arrays.asList(a, b, c, d), order());
		// From before a group to its start.
		chooseGroup(a, 3);
		// a, now in group 3, goes after b and c of group 1 and before d, the start of group 3.
		assertEquals(Arrays.asList(b, c, a, d), order());
		// From after a group to its end.
		chooseGroup(d, 1);
		// d, now in group 1, goes after c, the end of group 1, and before a of group 3.
		assertEquals(Arrays.asList(b, c, d, a), order());
		// Into a group with no alarms: after the lower groups, before the higher ones.
		chooseGroup(b, 2);
		// Before this step the groups read b 1, c 1, d 1, a 3, so b, now in group 2, goes after c
		// and d and before a.
		assertEquals(Arrays.asList(c, d, b, a), order());
	}

	@Test
	public void withoutTheOverlayPermissionTheTabAsksForItAndOkOpensItsSettings() {
		// Without the overlay permission, opening the tab shows the request dialog.
		ShadowSettings.setCanDrawOverlays(false);
		openAlarmsTab();

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		// The settings screen is opened for this package through a package: data URI.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
	}

	static boolean logged(String text) {
		// Scans every log line since the last ShadowLog.clear, matching any message that contains
		// text.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theConsentFormIsShownUntilAnsweredButNotToAdFreeUsers() {
		openAlarmsTab();
		idle();
		// Opening the tab with no ad-free purchase loads the consent form.
		assertTrue(logged("loading gdpr consent form"));
		// The stand-in's form closes without an answer, so the choice stays unknown.
		assertTrue(logged("gdpr consent changed to UNKNOWN"));
		assertEquals(AppSettings.ConsentChoice.unknown.ordinal(),
				AlarmUtils.alarmDb.generalSettings.getIndex(AppSettings.GeneralField.gdprConsentBackup.ordinal()));

		j.setOwned("adfree", true);
		// Runs any work the ownership change posts before isAdFree is checked.
		idle();
		assertTrue(AlarmUtils.settingsStore.isAdFree());
		// Cleared so the first opening's log lines cannot satisfy the check below.
		ShadowLog.clear();
		openAlarmsTab();
		idle();
		assertFalse(logged("loading gdpr consent form"));
	}
}
