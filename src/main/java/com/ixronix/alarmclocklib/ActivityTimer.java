/*
 * Runs a countdown timer screen on top of the alarm registry's timer slot. The user picks hours,
 * minutes and seconds into hms, which is kept with three presets and the selected hand in a
 * private SharedPreferences file through TimerPrefs. Starting writes an absolute end time and the
 * on flag into the timer alarm's settings and reschedules; whether the timer is running is always
 * read back from that alarm, not from local state. While running, a one-second tick handler and a
 * poll handler refresh the circle view and the end-time label; both are cleared on pause, and
 * onResume posts the poll again.
 */
package com.ixronix.alarmclocklib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronix.alarmclocklib.AlarmScheduler.SlotType;
import com.ixronix.alarmclocklib.AlarmState.AlarmKind;
import com.ixronix.alarmclocklib.AlarmState.FieldKind;
import com.ixronix.alarmclocklib.AppSettings.AlarmField;
import com.ixronix.alarmclocklib.AppSettings.OnOff;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Timer screen. 
 */
public class ActivityTimer extends Activity {
	/**
	 * Three presets of three fields each fill slots 0 to 8; the current selection follows in slots
	 * 9 to 11.
	 */
	static final int PRESET_COUNT = 3;
	static final int FIELDS_PER_PRESET = 3;
	static final int FIELD_HOUR = 0;
	static final int FIELD_MINUTE = 1;
	static final int FIELD_SECOND = 2;
	static final String HOUR_KEY = "HOUR";
	static final String MINUTE_KEY = "MINUTE";
	static final String SECOND_KEY = "SECOND";

	/**
	 * 15 degrees per hour, so a 24-hour range makes one full turn; minutes and seconds use 6
	 * degrees per unit.
	 */
	final float degreesPerHour = 360f / 24f;
	final float degreesPerUnit = 360f / 60f;
	
	AlarmState timerState;
	AlarmState.ClockItem pressedItem;
	ViewCircleBase circleView;
	TextView timeLabel;

	ImageView settingsButton;
	ImageView toggleButton;
	ImageView presetButton;
	
	Handler tickHandler;
	Handler pollHandler;
		
	/**
	 * Persisted timer presets and selection.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	TimerPrefs timerPrefs;
	
	/**
	 * HH:MM:SS readouts selected by the user
	 */
	int[] hms = new int[3];
	
	/**
	 * Timer slot
	 */
	final int timerIndex = SlotType.timer.ordinal();
	
	/**
	 * Compute the end-time and update the label
	 */
	final void updateEndTimeLabel() {
		// Compute end time
		Calendar nowCal = Calendar.getInstance();
		// Example: at 10:00 with hms 1, 30, 0 the end time is 11:30, shown as "11:30" in 24-hour
		// mode or "11:30AM" otherwise.
		nowCal.setTimeInMillis(System.currentTimeMillis());
		
		nowCal.add(Calendar.HOUR, hms[0]);
		nowCal.add(Calendar.MINUTE, hms[1]);
		nowCal.add(Calendar.SECOND, hms[2]);
		
		// If nothing selected, just blank the label.
		// Else give end-time.
		if (hms[0] == 0 && hms[1] == 0 && hms[2] == 0) {
			timeLabel.setText("");

		} else {
			boolean is24hr = AlarmUtils.is24HourMode(this);
			SimpleDateFormat sdf = null;
			if (is24hr) {
				sdf = new SimpleDateFormat("HH:mm");
			} else {
				sdf = new SimpleDateFormat("h:mma");
			}
			
			timeLabel.setText(String.format(
					getString(R.string.timer_ends_at),
					sdf.format(nowCal.getTime())));
		}
	}

	boolean pressActive = false;
	
	Runnable pollRunnable = new TimerPollRunnable(this);
	
	// ===================================================================================================================================
	// === Activity lifecycle methods
	// ===================================================================================================================================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
		// Presets and the selection are kept in their own private preferences file, apart from the
		// alarm database.
		prefs = getSharedPreferences( "ToolTimerFile", Context.MODE_PRIVATE );
		prefsEditor = prefs.edit();
		timerPrefs = new TimerPrefs( prefs, prefsEditor );
		// The current selection is stored right after the presets
		hms[0] = timerPrefs.getInt(9);
		hms[1] = timerPrefs.getInt(10);
		hms[2] = timerPrefs.getInt(11);
		
		setContentView(ResourceIds.timerLayout);

		circleView = (ViewCircleBase)findViewById(ResourceIds.timerCircleView);
		
		timerState = new AlarmState();
		timerState.showModeLabels = true;
		
		// The stored hand index picks which hand the circle edits; the default is minute.
		TimerHand selectedHand = TimerHand.values()[timerPrefs.getIndex(TimerPrefs.INDEX_CURR_HMS)];
		switch (selectedHand) {
			case hour: {
				timerState.kind = AlarmKind.timerHour;
				break;
			}
			case minute: {
				timerState.kind = AlarmKind.timerMinute;				
				break;
			}
			case second: {
				timerState.kind = AlarmKind.timerSecond;
				break;
			}
		}
				
		timeLabel = (TextView)findViewById(ResourceIds.timerEndLabel);		
						
		settingsButton = (ImageView)findViewById(ResourceIds.timerConfirmButton);
		
		toggleButton = (ImageView)findViewById(ResourceIds.timerToggleButton);
		
		presetButton = (ImageView)findViewById(ResourceIds.timerCancelButton);

		circleView.setOnTouchListener(new TimerTouchListener(this));
		
		// This must run after the buttons are looked up, because showRunState sets their images and
		// listeners.
		showRunState(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		cancelTick();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// pollHandler is created in onResume, which always runs before onPause.
		pollHandler.removeCallbacksAndMessages(null);
		cancelTick();
		
		// Save UI state
		switch (timerState.kind) {
			case timerHour: {
				timerPrefs.setInt(TimerPrefs.INDEX_CURR_HMS, TimerHand.hour.ordinal());
				break;
			}
			case timerMinute: {
				timerPrefs.setInt(TimerPrefs.INDEX_CURR_HMS, TimerHand.minute.ordinal());				
				break;
			}
			case timerSecond: {
				timerPrefs.setInt(TimerPrefs.INDEX_CURR_HMS, TimerHand.second.ordinal());
				break;
			}
		}
		
		// The selection is written back to slots 9 to 11, where onCreate reads it on the next
		// launch.
		timerPrefs.setString(9, String.valueOf(hms[0]));
		timerPrefs.setString(10, String.valueOf(hms[1]));
		timerPrefs.setString(11, String.valueOf(hms[2]));
	}
	
	@Override
	public void onResume() {
		super.onResume();

    	// Reapplies the run state, since the timer may have started or stopped while the screen
    	// was hidden.
    	showRunState(true);

		if (pollHandler == null) {
			pollHandler = new Handler();
		}
		// Removes earlier posts so only one pollRunnable is pending after repeated resumes.
		pollHandler.removeCallbacksAndMessages(null);
		pollHandler.post(pollRunnable);
	}

	// ===================================================================================================================================
	// === Update
	// ===================================================================================================================================

	private void scheduleTick() {
		if (tickHandler == null) {
			tickHandler = new Handler();			
		}
		
		tickHandler.removeCallbacksAndMessages(null);
		// A fresh TimerTickRunnable is posted one second ahead; removing earlier posts first keeps
		// only one tick pending.
		tickHandler.postDelayed(new TimerTickRunnable(this), 1000);
		
		// Each schedule also refreshes the display, animated.
		updateDisplay(true, true);
	}
	
	private void cancelTick() {
		if (tickHandler != null) {
			tickHandler.removeCallbacksAndMessages(null);			
		}
		
		// Dropping the handler makes the next scheduleTick create a new one.
		tickHandler = null;
	}
	
	void showRunState(boolean redraw) {
		// The running branch disables the preset and settings buttons, dimming them to 0.3 alpha,
		// and starts ticking; the stopped branch restores them and stops ticking.
		if (isRunning()) {
			toggleButton.setImageResource(ResourceIds.timerStopImage);
			toggleButton.setOnClickListener(new ActivityTimerSaveListener(this));
			
			presetButton.setOnClickListener(null);
			presetButton.setAlpha(0.3f);
			settingsButton.setOnClickListener(null);
			settingsButton.setAlpha(0.3f);
			
			// scheduleTick already redraws with animation, so a running redraw paints the display
			// twice.
			scheduleTick();
		
			timerState.showModeLabels = false;
			if (redraw) {
				updateDisplay(false, false);
			}
		} else {
			toggleButton.setImageResource(ResourceIds.timerStartImage);
			toggleButton.setOnClickListener(new StartButtonListener(this));
			
			cancelTick();
			
			timerState.showModeLabels = true;
			if (redraw) {
				updateDisplay(false, false);
			}

			presetButton.setOnClickListener(new TimerStartClickListener(this));
			presetButton.setAlpha(1.0f);
			settingsButton.setOnClickListener(new TimerSettingsClickListener(this));
			settingsButton.setAlpha(1.0f);
		}
	}
	
	/**
	 * While running, the readout is the remaining time and the end time comes from the stored
	 * countdown millis; when stopped, it is the selection added to the current time.
	 */
	public void updateDisplay(boolean animateModes, boolean animateAngles) {
		// Update the display
		Calendar nowCal = Calendar.getInstance();

		float[] targetAngles = null;
		int[] displayHms = null;
		
		if (isRunning()) {
			displayHms = remainingHms();
			AlarmBase alarm = AlarmUtils.alarmRegistry.alarms[SlotType.timer.ordinal()];
			nowCal.setTimeInMillis(
					Long.valueOf(
							AlarmUtils.alarmDb.alarmSettings[alarm.getAlarmId()]
							.getValue(AlarmField.countDownToTimeMillis.ordinal())));
		} else {
			displayHms = new int[]{hms[0], hms[1], hms[2]};
			nowCal.setTimeInMillis(System.currentTimeMillis());
			nowCal.add(Calendar.HOUR, displayHms[0]);
			nowCal.add(Calendar.MINUTE, displayHms[1]);
			nowCal.add(Calendar.SECOND, displayHms[2]);
		}
		
		// In right-to-left layouts the fields are joined in reverse, so hms 1, 2, 5 reads
		// "05:02:01" there and "01:02:05" otherwise.
		if (AlarmUtils.isRtl()) {
			timerState.tag = String.format("%02d", displayHms[2])
			+ ":" + String.format("%02d", displayHms[1])
			+ ":" + String.format("%02d", displayHms[0]);
		} else {
			timerState.tag = String.format("%02d", displayHms[0])
			+ ":" + String.format("%02d", displayHms[1])
			+ ":" + String.format("%02d", displayHms[2]);
		}
		
		targetAngles = toAngles(displayHms);
		
		timerState.values[FieldKind.timerHour.ordinal()] = targetAngles[0];
		timerState.values[FieldKind.timerMinute.ordinal()] = targetAngles[1];
		timerState.values[FieldKind.timerSecond.ordinal()] = targetAngles[2];

		// The three hand angles go into timerState, and the circle view animates modes and angles
		// only when asked.
		circleView.updateSelection(timerState, animateModes, animateAngles);
				
		// If nothing selected, just blank the label.
		// Else give end-time.
		if (displayHms[0] == 0 && displayHms[1] == 0 && displayHms[2] == 0) {
			timeLabel.setText("");

		} else {
			boolean is24hr = AlarmUtils.is24HourMode(this);
			SimpleDateFormat sdf = null;
			if (is24hr) {
				sdf = new SimpleDateFormat("HH:mm");
			} else {
				sdf = new SimpleDateFormat("h:mma");
			}
			
			timeLabel.setText(String.format(
					getString(R.string.timer_ends_at),
					sdf.format(nowCal.getTime())));
		}

	}
	
	/**
	 * Converts hours, minutes and seconds to hand angles; for example 1, 30, 45 gives 15, 180 and
	 * 270 degrees, and 60 minutes wraps from 360 to 0.
	 */
	float[] toAngles(int[] values) {
		float[] angles = new float[3];

	    for (int fieldType = 0; fieldType < 3; fieldType++){
	    	float unit = degreesPerUnit;
	    	if (fieldType == 0) {
	    		unit = degreesPerHour;
	    	}
	    	angles[fieldType] = values[fieldType] * unit;

		    // A single adjustment each way, so only values within one turn of the range end up in
		    // 0 to 360.
		    if (angles[fieldType] < 0) {
		    	angles[fieldType] += 360;
		    }
		    if (angles[fieldType] >= 360) {
		    	angles[fieldType] -= 360;
		    	
		    }
	    }
		
		return angles;
	}
	
	int[] remainingHms() {
		// If timer running, obtain remaining time.
		// The alarm itself has the countdown value.
		AlarmBase alarm = AlarmUtils.alarmRegistry.alarms[SlotType.timer.ordinal()];
		PairPreferences prefs = AlarmUtils.alarmDb.alarmSettings[alarm.getAlarmId()];
		
		// Compute the absolute time of the timer
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(System.currentTimeMillis());
		
		Calendar timerCal = Calendar.getInstance();
		timerCal.setTimeInMillis(Long.valueOf(prefs.getValue(AlarmField.countDownToTimeMillis.ordinal())));
		
		// Determine how many milliseconds are remaining. We'll use this to compute
		// HH:MM:SS
		long remaining = timerCal.getTimeInMillis() - nowCal.getTimeInMillis();
		// Example: 3,725,000 ms left is 3725 s, giving h = 1, then 125 s left giving m = 2 and s =
		// 5.
		int secondsRemaining = (int)(remaining / 1000);
		int h = secondsRemaining / 3600;
		secondsRemaining = secondsRemaining - h * 3600;
		int m = secondsRemaining / 60;
		secondsRemaining = secondsRemaining - m * 60;
		int s = secondsRemaining;
		return new int[] {h, m, s};
	}
		
	boolean isRunning() {
		// Get the timer alarm
		AlarmBase alarm = AlarmUtils.alarmRegistry.alarms[SlotType.timer.ordinal()];
		PairPreferences prefs = AlarmUtils.alarmDb.alarmSettings[alarm.getAlarmId()];		
		// Counts as running only when the on flag is set and the alarm still reports a next time
		// above -1 from the clamped current time.
		return prefs.getIndex(AlarmField.onOff.ordinal()) == OnOff.on.ordinal()
				&& alarm.computeNextTimeWithOffset(alarm.clampToDisabledTime(System.currentTimeMillis()), true, false) > -1;				
	}

	// ===================================================================================================================================
	// === Presets
	// ===================================================================================================================================
	
	void cycleSelectedPreset() {
		// Steps backwards through presets with wraparound: 0 goes to 2, 2 to 1 and 1 to 0, then
		// loads that preset's three fields into hms.
		int index = timerPrefs.getInt(TimerPrefs.INDEX_LAST_STACK_NUM);
		if (index == 0) {
			index = 2;
		} else {
			index--;
		}
		timerPrefs.setString(TimerPrefs.INDEX_LAST_STACK_NUM, String.valueOf(index));
		
		hms[0] = timerPrefs.getInt(index * 3);
		hms[1] = timerPrefs.getInt(index * 3 + 1);
		hms[2] = timerPrefs.getInt(index * 3 + 2);
	}
	
	
	/**
	 * Example: presets 0:05:00, 0:10:00 and 0:15:00 with the selection 0:10:00 match slot 1, so
	 * slot 2 moves down to slot 1 and the selection lands in slot 2. Without a match, slot 0 is
	 * dropped.
	 */
	void saveCurrentPreset() {
		// If they don't want to use presets, then just exit now.
		if (timerPrefs.getIndex(TimerPrefs.INDEX_PUSH_TO_STACK) == OnOff.off.ordinal()) {
			return;
		}
		
		// Find a preset that already matches the selection (the last one wins).
		int matchingIndex = 0;
		for (int j = 0; j < 3; j++) {
			if (hms[ 0 ] == timerPrefs.getInt(j * 3 + 0)
					&& hms[ 1 ] == timerPrefs.getInt(j * 3 + 1)
					&& hms[ 2 ] == timerPrefs.getInt(j * 3 + 2)) {
				matchingIndex = j;
			} 
		}
		
		// Drop the matching (or oldest) preset by shifting the later ones down,
		// then store the selection in the last slot.
		for (int j = matchingIndex + 1; j < 3; j++) {
			int[] temp = new int[]{
					timerPrefs.getInt(j * 3 + 0),
					timerPrefs.getInt(j * 3 + 1),
					timerPrefs.getInt(j * 3 + 2)
				};
			
			timerPrefs.setStringNoCommit((j - 1) * 3 + 0, String.valueOf(temp[0]));
			timerPrefs.setStringNoCommit((j - 1) * 3 + 1, String.valueOf(temp[1]));
			timerPrefs.setStringNoCommit((j - 1) * 3 + 2, String.valueOf(temp[2]));
		}
		
		// Slots 6 to 8 hold the newest preset.
		timerPrefs.setStringNoCommit(6, String.valueOf(hms[0]));
		timerPrefs.setStringNoCommit(7, String.valueOf(hms[1]));
		timerPrefs.setStringNoCommit(8, String.valueOf(hms[2]));
		// Resetting the last-pulled number to 0 means the next cycle goes to preset 2, the one
		// just saved.
		timerPrefs.setString(TimerPrefs.INDEX_LAST_STACK_NUM, String.valueOf(0));
		
		// The shifted presets and the new slot written with setStringNoCommit are committed
		// together here.
		timerPrefs.commit();
	}

	// ===================================================================================================================================
	// === Alarm
	// ===================================================================================================================================
	
	void startTimer() {
		// Get the timer alarm
		AlarmBase alarm = AlarmUtils.alarmRegistry.alarms[SlotType.timer.ordinal()];
		PairPreferences prefs = AlarmUtils.alarmDb.alarmSettings[alarm.getAlarmId()];
		
		Calendar timerCal = Calendar.getInstance();
		// The countdown target is absolute wall-clock millis, so remainingHms and updateDisplay
		// can work it out again at any time.
		timerCal.setTimeInMillis(System.currentTimeMillis());
		timerCal.add(Calendar.HOUR, hms[0]);
		timerCal.add(Calendar.MINUTE, hms[1]);
		timerCal.add(Calendar.SECOND, hms[2]);
		
		prefs.setString(
				AlarmField.countDownToTimeMillis.ordinal(),
				String.valueOf(timerCal.getTimeInMillis()));
		prefs.setInt(AlarmField.onOff.ordinal(),
				OnOff.on.ordinal());
		// The alarm is scheduled from now, then the registry reschedules everything with -1.
		alarm.schedule(System.currentTimeMillis());
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);		
	}
	
	void stopTimer() {
		// Get the timer alarm
		AlarmBase alarm = AlarmUtils.alarmRegistry.alarms[SlotType.timer.ordinal()];
		
		// Stopping only clears the on flag; the stored end time stays.
		AlarmUtils.alarmDb.alarmSettings[alarm.getAlarmId()]
				.setInt(AlarmField.onOff.ordinal(), OnOff.off.ordinal());
		
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
	}
	
	// ===================================================================================================================================
	// === Implementation: Preferences encapsulation
	// ===================================================================================================================================
	
	public class TimerPrefs extends PairPreferences {
		// Presets
		static final String KEY_PUSH_TO_STACK = "enablePushToStack";
		static final int INDEX_PUSH_TO_STACK = 13;

		static final String KEY_LAST_STACK_NUM = "lastStackNumPulled";
		static final int INDEX_LAST_STACK_NUM = 14;
		// --- Hand
		static final String KEY_CURR_HMS = "currHms";		
		static final int INDEX_CURR_HMS = 12;
				
		/**
		 * Holds 15 pairs: four hour, minute and second triples in slots 0 to 11, with default
		 * minutes 5, 10, 15 and 20, then the hand choice in slot 12, push-to-stack in slot 13 and
		 * the last preset pulled in slot 14.
		 */
		TimerPrefs(SharedPreferences prefsIn, SharedPreferences.Editor prefsEditorIn) {
			prefs = prefsIn;
			editor = prefsEditorIn;
			prefix = "ToolTimer";
			pairs = new PrefPair[INDEX_LAST_STACK_NUM + 1];
			count = pairs.length;
			
			// Presets, followed by the current selection
			for (int i = 0; i < PRESET_COUNT + 1; i++) {
				pairs[0 + i * 3 + 0] = new PrefPair(HOUR_KEY + i, "0");
				pairs[0 + i * 3 + 1] = new PrefPair(MINUTE_KEY + i, String.valueOf((i + 1) * 5));
				pairs[0 + i * 3 + 2] = new PrefPair(SECOND_KEY + i, "0");
			}

			// Set up preference pairs
			pairs[INDEX_CURR_HMS] = new PrefPair(
					KEY_CURR_HMS,
					new String[]{HOUR_KEY, MINUTE_KEY, SECOND_KEY},
					TimerHand.minute.ordinal());

			pairs[INDEX_PUSH_TO_STACK] = new PrefPair(
					KEY_PUSH_TO_STACK,
					AppSettings.ON_OFF_OPTIONS,
					OnOff.on.ordinal());	

			pairs[INDEX_LAST_STACK_NUM] = new PrefPair(
					KEY_LAST_STACK_NUM,
					String.valueOf(0));
		}
	}

	/**
	 * The declaration order must match the three option labels in TimerPrefs, because the stored
	 * index is read back through TimerHand.values().
	 */
	enum TimerHand {
		hour,
		minute,
		second
	}
}
