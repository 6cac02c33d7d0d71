/*
 * Static helpers shared across the alarm app keep an ordered list of alarms on top of persisted
 * settings. Slot 0 of the alarm map holds the number of alarms shown, and slots 1 to n hold those
 * alarms' ids in display order. Each id indexes a per-alarm settings record whose changed flag
 * marks that slot as taken; add, insert, move, reorder and delete keep the map and these flags in
 * step, then ask the scheduler to recompute. initialize must run first, since it creates the
 * settings, usage counters and scheduler that the other helpers read through static fields.
 * Further helpers build toasts, day-letter buttons and dialogs, format countdowns, keep
 * recent-name lists and hold CPU and screen wake locks.
 */
package com.ixronix.alarmclocklib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmUtils {
	/**
	 * CPU wake lock held between acquireWakeLock and releaseWakeLock. Null means none is held, and
	 * that check is what keeps a second acquire from creating another lock.
	 */
	public static PowerManager.WakeLock cpuWakeLock = null;
	/**
	 * Screen wake lock with the same null-means-released rule, managed by acquireScreenWakeLock
	 * and releaseScreenWakeLock.
	 */
	public static PowerManager.WakeLock screenWakeLock = null;
	public static Callbacks settingsStore;
	/**
	 * Persisted settings created by initialize. Nearly every helper below dereferences this field,
	 * so calling them before initialize fails with a null pointer.
	 */
	public static AppSettings alarmDb;
	public static ClockFace[] clockFaces = null;
	public static PopupManager usageStats;
	public static AlarmAudioPlayer notifier;
	public static MessageSink messageSink;
	/**
	 * Created near the end of initialize, after the slot clean-up, so that clean-up can only work
	 * through alarmDb.
	 */
	public static AlarmScheduler alarmRegistry;
	
	/**
	 * Converts device independent pixel size to physical pixel size for the current device
	 */
	public static int dpToPx(Context context, int size_in_dp) {
		// Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (size_in_dp * scale + 0.5);
	}
	
	/**
	 * Moves the alarm with the given id within the display order so it sits at or next to the run
	 * of alarms whose group is newGroup, and returns the position chosen. The group field of
	 * alarmSettings is only read here, never changed.
	 */
	public static int reorderAlarm(PairPreferences alarmSettings, int groupField, int alarmId, int newGroup){
		int currentGroup = alarmSettings.getIndex(groupField);
		
		// Slot 0 of the map is the count, so display position i is always read from slot i+1.
		int numStoredAlarms = Integer.valueOf(alarmDb.alarmMapSettings.getValue(0));
		// Stays -1 if the id is not in the map; if the id appears more than once, the last
		// matching position wins.
		int currentPosition = -1;
		for (int i = 0; i < numStoredAlarms; i++){
			if (Integer.valueOf(alarmDb.alarmMapSettings.getValue(i+1)) == alarmId){
				currentPosition = i;
			}
		}
		
		// When the alarm's group already equals newGroup, nothing moves and the current position
		// is returned.
		if (currentGroup == newGroup){
			// Don't change position, no need to move the alarm
			return currentPosition;
		}
		
		// One pass finds the first position in group newGroup and the position just before the
		// first later alarm of another group. Example: groups [0,0,1,1,2] with newGroup 1 give
		// firstOfGroup 2 and lastOfGroup 3.
		int firstOfGroup = -1;
		int lastOfGroup = -1;
		int lastGroup = -1;
		
		for (int i = 0; i < numStoredAlarms; i++){ // i is the alarm position number
			int thisGroup = alarmDb.alarmSettings[Integer.valueOf(alarmDb.alarmMapSettings.getValue(i+1))]//+1 for totalNumber offset
			.getIndex(AppSettings.AlarmField.group.ordinal());
			if (thisGroup == newGroup && firstOfGroup == -1){
				firstOfGroup = i;
			}
			
			if (lastGroup == newGroup && thisGroup != newGroup){
				lastOfGroup = i - 1;
			}
			lastGroup = thisGroup;
		}
		// When the group runs to the end of the list, no later group closes it, so the last
		// position does.
		if (firstOfGroup != -1 && lastOfGroup == -1){
			lastOfGroup = numStoredAlarms - 1;
		}
		// With groups [0,0,1,1,2] and newGroup 1, an alarm at position 0 has 0 < 2 - 1 and goes to
		// 2. An alarm at position 4 gets min(4, 4) and stays where it is.
		int moveTo = currentPosition;
		// If the alarm lies before the group, move it to the start of the group
		if (firstOfGroup > -1 && currentPosition < firstOfGroup - 1) {
			moveTo = firstOfGroup;
		}
		else if(lastOfGroup > -1){
			// Otherwise move it just past the end of the group, unless it already lies before that
			moveTo = Math.min(currentPosition, lastOfGroup + 1);
		}
		
		
		if (firstOfGroup == -1 && lastOfGroup == -1){
			// No alarms exist with this group, so find range for alarm
			int lastRepeated = -1; // Last alarm with a lower group than the new one
			int nextAlarmGroup = -1;
			int thisNum;
			for (int i = 0; i < numStoredAlarms; i++){
				thisNum = alarmDb.alarmSettings[Integer.valueOf(alarmDb.alarmMapSettings.getValue(i+1))]//+1 for totalNumber offset
				.getIndex(AppSettings.AlarmField.group.ordinal());
				if(thisNum < newGroup) lastRepeated = i;
				if (thisNum > newGroup && nextAlarmGroup == -1){
					nextAlarmGroup = i;
				}
			}
			// Example: groups [0,2,3] with newGroup 1 give lastRepeated 0 and nextAlarmGroup 1, so
			// the alarm goes to position 1. If every group is lower it goes to the end; if none is
			// lower it goes to the front.
			if (lastRepeated != -1){
				moveTo = nextAlarmGroup;
				if (nextAlarmGroup == -1) moveTo = numStoredAlarms;
			}else{
				moveTo = 0;
			}
		}
		
		if (moveTo != currentPosition){
			// The id is inserted at moveTo before the old copy is removed. When moving backwards,
			// the insertion shifts the old entry one place right, hence currentPosition + 1.
			// Example: [a,b,c,d] moving d from 3 to 1 gives [a,d,b,c,d], then [a,d,b,c].
			String[] list = new String[numStoredAlarms];
			for (int i = 0; i < numStoredAlarms; i++){ // Want to store it flat for now
				list[i] = alarmDb.alarmMapSettings.getValue(i+1);
			}
			List<String> list2 = new ArrayList<String>(Arrays.asList(list));
			list2.add(moveTo, String.valueOf(alarmId));
			if (moveTo > currentPosition){
				list2.remove(currentPosition);
			}else{
				list2.remove(currentPosition + 1);
			}
			
			// After the removal the list is numStoredAlarms long again, so every map slot is
			// rewritten and the count in slot 0 keeps its value.
			for (int i = 0; i < numStoredAlarms; i++){ // Want to store it flat for now
				alarmDb.alarmMapSettings.setString(i+1, list2.get(i));
			}
			alarmDb.alarmMapSettings.commit();
		}
		return moveTo;
	}


	/**
	 * Creates the intent for launching the time picker for the given alarm
	 */
	public static Intent createTimePickerIntent(Activity context, int alarmId){
		// Counted and timestamped on every call, whether or not the caller starts the returned
		// intent.
		usageStats.incrementCount(PopupManager.PopupKey.alarmSetTimeCount);
		usageStats.recordTimestamp(PopupManager.PopupKey.alarmSetTimeTime);
		// The picker reads the alarm id back from the ALARM_NUM_KEY extra.
		Intent intent = new Intent(context, ActivityPickerTimeCircle.class);
		intent.putExtra(ActivityPickerTimeCircle.ALARM_NUM_KEY, alarmId);
		return intent;
	}

	/**
	 * Builds a toast from the app's own layout rather than the default one, shows it at once and
	 * returns it so the caller can cancel it.
	 */
	public static Toast showToast(Activity context, String toastText, boolean longLength, boolean center) {
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = null;
		if (center){
			// Inflating against the activity's toast root view gives the inflated layout its
			// layout parameters.
			layout = inflater.inflate(ResourceIds.toastLayoutCentered, (ViewGroup) context.findViewById(ResourceIds.toastLayoutRoot));
		}else{
			layout = inflater.inflate(ResourceIds.toastLayout, (ViewGroup) context.findViewById(ResourceIds.toastLayoutRoot));
		}
        TextView text = (TextView) layout.findViewById(ResourceIds.toastText);
        text.setText(toastText);

        // The toast is tied to the application context rather than to the activity.
        Toast toast = new Toast(context.getApplicationContext());
        // Centered toasts also stretch across the full width; the other layout is only centered.
        if (center)
        	toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER, 0, 0);
        else
        	toast.setGravity(Gravity.CENTER, 0, 0);
        if (longLength)
        	toast.setDuration(Toast.LENGTH_LONG);
        else
        	toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        return toast;
    }

	/**
	 * Renders the time left as an HH:MM string when under a day, otherwise as a plural count of
	 * days capped at 99.
	 */
	public static String formatCountdown(Context context, long milliseconds) {
		Resources res = context.getResources();
		// roundedDays rounds to the nearest day and only decides the cap. days truncates and
		// decides between the day and clock formats, so 23.5 hours still shows as 23:30.
		int roundedDays = (int) Math.round((double)milliseconds / 1000d /60d / 60d / 24d);
		int seconds = (int) (milliseconds / 1000);
		int days = seconds / 60 / 60 / 24;
		seconds -= (days * 60 * 60 * 24);
		int hours = seconds / 60 / 60;
		seconds -= (hours * 60 * 60);
		int minutes = seconds / 60;
		
		String time;
		// Beyond 99 days after rounding, the text is fixed at 99 days.
		if (roundedDays > 99){
			time = res.getQuantityString(R.plurals.clock_time_x_days, 99, 99);
		}else if (days > 0){
			// Days are counted by calendar date rather than by 24-hour blocks. The target is cut
			// back to its own midnight, and the whole days from now to that midnight are counted,
			// plus one. Example: at 22:00, 25 hours ahead lands on the next day at 23:00; that
			// day's midnight is 2 hours away, giving 0 + 1 = 1 day.
			Calendar matchingDay = Calendar.getInstance();
			matchingDay.setTimeInMillis((long)(System.currentTimeMillis() + milliseconds));
			matchingDay.set(Calendar.MILLISECOND, 0);
			matchingDay.set(Calendar.SECOND, 0);
			matchingDay.set(Calendar.MINUTE, 0);
			matchingDay.set(Calendar.HOUR_OF_DAY, 0);
			
			long millisToMidnight = matchingDay.getTimeInMillis() - System.currentTimeMillis();
			int daysFromNow = (int) (millisToMidnight / 1000 / 60 / 60 / 24) + 1;
			time = res.getQuantityString(R.plurals.clock_time_x_days, daysFromNow, daysFromNow);
		}else{
			// Hours and minutes are zero-padded to two digits and leftover seconds are dropped.
			// For example, 5,400,000 ms gives hours 1 and minutes 30, so the text is 01:30.
			String hoursText = String.format("%d", hours);
			if (hoursText.length() == 1)
				hoursText = String.format("%d", 0) + hoursText;
			String minutesText = String.format("%d", minutes);
			if (minutesText.length() == 1)
				minutesText = String.format("%d", 0) + minutesText;
			time = hoursText + ":" + minutesText;
		}
		return time;
	}

	/**
	 * Removes the alarm at display position toBeDeleted. The count in slot 0 drops by one, later
	 * ids shift down one slot, and the alarm's slot is marked free for the free-slot searches in
	 * addAlarm and insertNewAlarm.
	 */
	public static void deleteAlarm(int toBeDeleted){
		int numStoredAlarms = Integer.valueOf(alarmDb.alarmMapSettings.getValue(0));
		alarmDb.alarmMapSettings.setString(0, String.valueOf(numStoredAlarms - 1));
		// The id is read before the shift below overwrites its slot.
		int alarmId = Integer.valueOf(alarmDb.alarmMapSettings.getValue(toBeDeleted+1));
		alarmDb.alarmSettings[alarmId].changed = false;
		// The old last slot keeps its value; afterwards only slots up to the new count are read.
		for (int i = toBeDeleted; i < numStoredAlarms - 1; i++){
			alarmDb.alarmMapSettings.setString(i+1, alarmDb.alarmMapSettings.getValue(i+2));
		}
		alarmDb.alarmSettings[alarmId].commit();
		// -1 is what every list change in this class passes to rescheduleAlarm.
		alarmRegistry.rescheduleAlarm(-1);
	}
	
	/**
	 * Copies every field of the source alarm into the target slot, each by its stored type. It
	 * then does the same for the two tone records that toAlarmIndex and toToneIndex map each id
	 * to. Only the target's alarm settings are committed here.
	 */
	public static void copyAlarm(int fromId, int toId) {
		for (int i = 0; i < alarmDb.alarmSettings[fromId].size(); i++){
			if(alarmDb.alarmSettings[fromId].pairs[i].isStringType){
				alarmDb.alarmSettings[toId].setString(
						i, alarmDb.alarmSettings[fromId].getValue(i));
			}else{
				alarmDb.alarmSettings[toId].setInt(
						i, alarmDb.alarmSettings[fromId].getIndex(i));
			}
		}
		int toneIdOne = alarmDb.toAlarmIndex(fromId);
		int toneIdTwo = alarmDb.toAlarmIndex(toId);
		for (int i = 0; i < alarmDb.toneSettings[toneIdOne].size(); i++){
			if(alarmDb.toneSettings[toneIdOne].pairs[i].isStringType){
				alarmDb.toneSettings[toneIdTwo].setString(
						i, alarmDb.toneSettings[toneIdOne].getValue(i));
			}else{
				alarmDb.toneSettings[toneIdTwo].setInt(
						i, alarmDb.toneSettings[toneIdOne].getIndex(i));
			}
		}
		int toneRingOne = alarmDb.toToneIndex(fromId);
		int toneRingTwo = alarmDb.toToneIndex(toId);
		for (int i = 0; i < alarmDb.toneSettings[toneRingOne].size(); i++){
			if(alarmDb.toneSettings[toneRingOne].pairs[i].isStringType){
				alarmDb.toneSettings[toneRingTwo].setString(
						i, alarmDb.toneSettings[toneRingOne].getValue(i));
			}else{
				alarmDb.toneSettings[toneRingTwo].setInt(
						i, alarmDb.toneSettings[toneRingOne].getIndex(i));
			}
		}
		alarmDb.alarmSettings[toId].commit();
	}
	
	// Gives the alarm a neighbour's group when its own group is out of order at this position
	private static void fixGroupOrder(int alarmId, int alarmPosition, int numberStoredAlarms){
		// Display position p is map slot p + 1, so its left neighbour is slot p and its right
		// neighbour slot p + 2. -1 marks a missing neighbour at either end of the list.
		int leftAlarmId = -1;
		if (alarmPosition != 0){
			leftAlarmId = Integer.valueOf(alarmDb.alarmMapSettings.getValue(alarmPosition - 1 + 1)); 
		}
		
		int rightAlarmId = -1;
		if (alarmPosition != numberStoredAlarms - 1){
			rightAlarmId = Integer.valueOf(alarmDb.alarmMapSettings.getValue(alarmPosition + 1 + 1)); 
		}
		
		int leftGroup = (leftAlarmId == -1) ? -1 : alarmDb.alarmSettings[leftAlarmId].getIndex(AppSettings.AlarmField.group.ordinal());
		int rightGroup = (rightAlarmId == -1) ? -1 : alarmDb.alarmSettings[rightAlarmId].getIndex(AppSettings.AlarmField.group.ordinal());
		int group = alarmDb.alarmSettings[alarmId].getIndex(AppSettings.AlarmField.group.ordinal());
		// Example: left group 1, own group 0 and right group 2 give 0 < 1, so the alarm takes
		// group 1. The left neighbour's group is used whenever there is a left neighbour.
		if (group < leftGroup && leftGroup != -1 || group > rightGroup && rightGroup != -1){
			if (leftGroup != -1){
				alarmDb.alarmSettings[alarmId].setInt(AppSettings.AlarmField.group.ordinal(),
					leftGroup);
			}else{
				alarmDb.alarmSettings[alarmId].setInt(AppSettings.AlarmField.group.ordinal(),
					rightGroup);
			}
		}
	}
	
	static void resetAlarm(int fromAlarmId, Context context) {
		// Restores the default values of an unused alarm slot
		alarmDb.alarmSettings[fromAlarmId].setInt(AppSettings.AlarmField.onOff.ordinal(), AppSettings.OnOff.off.ordinal());
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.hour.ordinal(), "7");
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.minute.ordinal(), "00");
		alarmDb.alarmSettings[fromAlarmId].setInt(AppSettings.AlarmField.amPm.ordinal(), AppSettings.AmPm.am.ordinal());
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.days.ordinal(), "XXXXXXX");
		
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.countDownToTimeMillis.ordinal(), "0");
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.lastDisableTime.ordinal(), "0");
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.snoozeExpireTime.ordinal(), "0");
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.ringingStartedTime.ordinal(), "0");
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.snoozedCount.ordinal(), "0");
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.tempOffset.ordinal(), "0");
		
		alarmDb.alarmSettings[fromAlarmId].setInt(AppSettings.AlarmField.alarmEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
		int toneAlarmId = alarmDb.toAlarmIndex(fromAlarmId);
		int toneGeneralId = alarmDb.toToneIndex(fromAlarmId);
		
		alarmDb.toneSettings[toneAlarmId].setString(AppSettings.ToneField.nextIndex.ordinal(),"0");
		alarmDb.toneSettings[toneAlarmId].setString(AppSettings.ToneField.nextSeek.ordinal(),"0");
		alarmDb.toneSettings[toneGeneralId].setString(AppSettings.ToneField.nextIndex.ordinal(),"0");
		alarmDb.toneSettings[toneGeneralId].setString(AppSettings.ToneField.nextSeek.ordinal(),"0");

		// The audio provider gets the alarm and both of its tone records with mode 1;
		// insertNewAlarm passes its caller's mode here instead.
		ResourceIds.audioProvider.configureAlarm(context, alarmDb.alarmSettings[fromAlarmId],
				alarmDb.toneSettings[alarmDb.toAlarmIndex(fromAlarmId)],
				alarmDb.toneSettings[alarmDb.toToneIndex(fromAlarmId)], 1);

		// The name is written after the provider call, so it replaces any name set there.
		alarmDb.alarmSettings[fromAlarmId].setString(AppSettings.AlarmField.name.ordinal(), context.getString(R.string.timer_title));
		// Only the map's store is committed here.
		alarmDb.alarmMapSettings.commit();
	}

	/**
	 * Rebuilds seven day-letter views in the given layout from the alarm's days string, where
	 * index 0 is Sunday through 6 for Saturday and X marks a selected day. Selected letters are
	 * bold and drawn in the alarm's color.
	 */
	public static void setupDayButtons(Activity context, int alarmId, int resourceId) {
		Typeface robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/robotobold.ttf");
		Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/robotolight.ttf");
		
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String daysString = alarmDb.alarmSettings[alarmId].getValue(AppSettings.AlarmField.days.ordinal());
		LinearLayout days = (LinearLayout) context.findViewById(resourceId);
		days.removeAllViews();
		// The layout's tag must already hold an Integer: the day last toggled, whose letter
		// replays a shrink animation. The tag is then set to -1, so the next rebuild animates
		// nothing unless the tag is set again.
		int oldDayOfWeek = (Integer) days.getTag();
		days.setTag(-1);
		TextView dayLetter;
		View.OnClickListener dayToggle = new DayToggleListener(days, alarmId, context,resourceId);
		
		AppSettings.AlarmColor color = AppSettings.AlarmColor.values()[alarmDb.alarmSettings[alarmId].getIndex(AppSettings.AlarmField.color.ordinal())];
		int colorResId = 0;
		switch(color){
			case red: colorResId = ResourceIds.colorRed; break;
			case green: colorResId = ResourceIds.colorGreen; break;
			case orange: colorResId = ResourceIds.colorOrange; break;
			case blue: colorResId = ResourceIds.colorBlue; break;
			case purple: colorResId = ResourceIds.colorPurple; break;
		}
		boolean sundayStart = startsWeekOnSunday();
		// For a Monday-first week, display index i shows day i + 1 and the last index shows
		// Sunday: i from 0 to 5 maps to 1 to 6, and i = 6 maps to 0.
		for (int i = 0; i < 7; i++){
			int day = i;
			if (!sundayStart){
				if (i == 6){
					day = 0;
				}else{
					day = i + 1; // Weird mapping of days onto numbers yikes
				}
			}
			
			if (daysString.substring(day, day + 1).equals("X")){
				dayLetter = (TextView) inflater.inflate(ResourceIds.dayLetterSelectedLayout, null, false);
				dayLetter.setTypeface(robotoBold);
				dayLetter.setTextColor(context.getResources().getColor(colorResId));
			}else{
				dayLetter = (TextView) inflater.inflate(ResourceIds.dayLetterLayout, null, false);
				dayLetter.setTypeface(robotoLight);
			}
			switch(day){
			case 0:dayLetter.setText(context.getString(R.string.time_picker_sunday_letter));
				break;
			case 1:dayLetter.setText(context.getString(R.string.time_picker_monday_letter));
				break;
			case 2:dayLetter.setText(context.getString(R.string.time_picker_tuesday_letter));
				break;
			case 3:dayLetter.setText(context.getString(R.string.time_picker_wednesday_letter));
				break;
			case 4:dayLetter.setText(context.getString(R.string.time_picker_thursday_letter));
				break;
			case 5:dayLetter.setText(context.getString(R.string.time_picker_friday_letter));
				break;
			case 6:dayLetter.setText(context.getString(R.string.time_picker_saturday_letter));
				break;
			}
			// Each letter carries its day number as its tag for the shared click listener.
			dayLetter.setTag(day);
			dayLetter.setOnClickListener(dayToggle);
			// Equal weights of 1 split the row's width evenly across the seven letters.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			
			dayLetter.setLayoutParams(p);
			
			if (oldDayOfWeek == day){
				dayLetter.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shrink_and_back));
			}
			days.addView(dayLetter);
		}
	}
	
	/**
	 * Dismisses the dialog, logging any exception that dismiss throws instead of rethrowing it.
	 */
	public static void dismissSafely(Dialog dialog){
		try{
			dialog.dismiss();
		}catch (Exception e) {
			PersistentLog.log("Error: dialogDismissHack exception " + e.getMessage());
		}
	}

	/**
	 * An update is requested from the consent library only when d() returns true; otherwise the
	 * backup consent field records the notEurope choice.
	 */
	static void requestAdConsent(Context context){
		ConsentInformation consentInformation = ConsentInformation.getInstance(context);
    	if (consentInformation.d()){
    		consentInformation.requestConsentInfoUpdate(new String[] {ResourceIds.publisherId}, new GdprConsentListener());
    	}else{
    		alarmDb.generalSettings.setInt(AppSettings.GeneralField.gdprConsentBackup.ordinal(),
    				AppSettings.ConsentChoice.notEurope.ordinal());
    	}
	}
	
	/**
	 * onDismiss is wrapped in a dismiss listener, so it runs however the dialog is closed;
	 * addAlarm passes null.
	 */
	public static void showTooManyAlarmsDialog(Context context, Runnable onDismiss){
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(context.getString(R.string.err_too_many_alarms_title));
		dialog.setMessage(context.getString(R.string.err_too_many_alarms));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), new TooManyAlarmsListener());
		dialog.setOnDismissListener(new DismissRunnableListener(onDismiss));
		dialog.show();
	}


	/**
	 * Keeps up to 15 recent names per list type, newest first. The trimmed name is moved or added
	 * to the front, the list is cut to 15, and all 15 setting slots are rewritten.
	 */
	public static void addRecentName(String newName, AlarmDialog.ListType listType) {
		String[] recentNamesList = getRecentNames(listType);
		ArrayList<String> namesArrayList = new ArrayList<String>(Arrays.asList(recentNamesList));
		
		newName = newName.trim();
		
		final int listStart = (listType == AlarmDialog.ListType.alarms ? alarmDb.generalSettings.previousAlarmNamesStart : alarmDb.generalSettings.previousGroupNamesStart);

		// Remove copies of this name from list
		for (int i = 0; i < namesArrayList.size(); i++){
			if(namesArrayList.get(i).equals(newName)) namesArrayList.remove(i);
		}
		
		// Add name to top of list
		namesArrayList.add(0, newName);
		
		// Trim if list is too long
		if (namesArrayList.size() > 15){
			namesArrayList.remove(15);
		}
		
		// Fill rest of prefs with empty strings
		for(int i = 0; i < 15; i++){
			// Empty strings fill the tail, which keeps the names packed at the front, as
			// getRecentNames relies on.
			if (i < namesArrayList.size()){
				alarmDb.generalSettings.setString(listStart+i, namesArrayList.get(i));
			}else{
				alarmDb.generalSettings.setString(listStart+i, "");
			}
		}
		alarmDb.generalSettings.commit();
	}

	/**
	 * Reads the 15 name slots and returns the first as many as are non-empty, so it assumes every
	 * empty entry comes after the names, as addRecentName writes them.
	 */
	public static String[] getRecentNames(AlarmDialog.ListType listType) {
		final int listStart = (listType == AlarmDialog.ListType.alarms ? alarmDb.generalSettings.previousAlarmNamesStart : alarmDb.generalSettings.previousGroupNamesStart);
		String[] recentNamesList = new String[15];
		int recentNamesCount = 0;
		for (int i = 0; i < 15; i++){
			recentNamesList[i] = alarmDb.generalSettings.getValue(listStart + i);
			if (!recentNamesList[i].equals("")){
				recentNamesCount++;
			}
		}
		return Arrays.copyOf(recentNamesList, recentNamesCount);
	}

	@SuppressLint("NewApi")
	public static boolean isRtl() {
		// Layout direction from the locale is available from API 17; older devices are treated as
		// left-to-right.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
		}else{
			return false;
		}
	}

	/**
	 * Duplicates the alarm at sourcePosition into a free settings slot placed at display position
	 * position, disabled and with its group adjusted to fit its neighbours. Returns false after
	 * showing the too-many-alarms dialog when the list is full.
	 */
	public static boolean addAlarm(int sourcePosition, int position, Context context) {
		// numStoredAlarms is the count after adding, so the limit check compares the new total
		// with DEFAULT_ALARM_COUNT.
		int numStoredAlarms = Integer.valueOf(alarmDb.alarmMapSettings.getValue(0)) + 1;
		if (numStoredAlarms > AppSettings.DEFAULT_ALARM_COUNT){
			showTooManyAlarmsDialog(context, null);
			return false;
		}
		usageStats.setShownCount(PopupManager.PopupKey.alarmMaxUsedCount, numStoredAlarms);
		
		// Copy the alarm at sourcePosition into a free slot inserted at position
		alarmDb.alarmMapSettings.setString(0, String.valueOf(numStoredAlarms));
		
		// The first slot from firstIndex whose changed flag is false becomes the new alarm's slot;
		// slots below firstIndex are never handed out here.
		int newAlarmId = AlarmScheduler.firstIndex;
		for(; alarmDb.alarmSettings[newAlarmId].changed; newAlarmId++);
		
		// The source id is read before the shift below, since the shift may move a different id
		// into sourcePosition's slot.
		int alarmId = Integer.valueOf(alarmDb.alarmMapSettings.getValue(sourcePosition + 1));
		// Slots after position move up by one, working from the top down so each value is copied
		// before it is overwritten.
		for (int i = numStoredAlarms - 1; i > position; i--){
			alarmDb.alarmMapSettings.setString(i+1, alarmDb.alarmMapSettings.getValue(i));
		}
		alarmDb.alarmMapSettings.setString(position + 1, String.valueOf(newAlarmId));
		copyAlarm(alarmId, newAlarmId);
		alarmDb.alarmSettings[newAlarmId].changed = true;
		AlarmBase alarm = alarmRegistry.findAlarmById(newAlarmId);
		// The copy starts disabled, with the current time passed as the disable time.
		alarm.disableAlarm(System.currentTimeMillis());
		alarmDb.alarmSettings[newAlarmId].commit();
		
		// Runs after the copy, which brought the source's group along with the other fields.
		fixGroupOrder(newAlarmId, position, numStoredAlarms);
		
		alarmRegistry.rescheduleAlarm(-1);
		return true;
	}

	/**
	 * Adds a fresh alarm with default settings and returns its display position, or -1 with
	 * nothing changed when the list is full. Example: groups [0,0,1] give position 2, just after
	 * the last group-0 alarm; with no group-0 alarm the new one goes first.
	 */
	public static int insertNewAlarm(int mode, Context context) {
		// Insert the new alarm after the last alarm of group 0
		int numStoredAlarms = Integer.valueOf(alarmDb.alarmMapSettings.getValue(0)) + 1;
		int newPosition = -1;
		
		if (numStoredAlarms > AppSettings.DEFAULT_ALARM_COUNT){
			return newPosition;
		}
		
		alarmDb.alarmMapSettings.setString(0, String.valueOf(numStoredAlarms));
		newPosition = 0;
		for (int i = 0; i < numStoredAlarms - 1; i++){
			if (alarmDb.alarmSettings[Integer.valueOf(alarmDb.alarmMapSettings.getValue(i+1))]
			                        .getIndex(AppSettings.AlarmField.group.ordinal()) == 0){
				newPosition = i + 1;
			}
		}
		
		for (int i = numStoredAlarms - 1; i > newPosition; i--){
			alarmDb.alarmMapSettings.setString(i+1, alarmDb.alarmMapSettings.getValue(i));
		}
		int newAlarmNumber = AlarmScheduler.firstIndex;
		// Same free-slot search as in addAlarm.
		for (; alarmDb.alarmSettings[newAlarmNumber].changed; newAlarmNumber++);
		
		alarmDb.alarmMapSettings.setString(newPosition + 1, String.valueOf(newAlarmNumber));
		
		alarmDb.alarmSettings[newAlarmNumber].changed = true;
		// Defaults: on, 7:00 am, every day, last disable time set to now, and the snooze, ringing
		// and offset values at zero.
		alarmDb.alarmSettings[newAlarmNumber].setInt(AppSettings.AlarmField.onOff.ordinal(), AppSettings.OnOff.on.ordinal());
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.hour.ordinal(), "7");
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.minute.ordinal(), "00");
		alarmDb.alarmSettings[newAlarmNumber].setInt(AppSettings.AlarmField.amPm.ordinal(), AppSettings.AmPm.am.ordinal());
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.days.ordinal(), "XXXXXXX");
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.lastDisableTime.ordinal(), String.valueOf(System.currentTimeMillis()));
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.snoozeExpireTime.ordinal(), "0");
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.ringingStartedTime.ordinal(), "0");
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.snoozedCount.ordinal(), "0");
		alarmDb.alarmSettings[newAlarmNumber].setString(AppSettings.AlarmField.tempOffset.ordinal(), "0");
		
		alarmDb.alarmSettings[newAlarmNumber].setInt(AppSettings.AlarmField.alarmEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
		int toneAlarmId = alarmDb.toAlarmIndex(newAlarmNumber);
		int toneGeneralId = alarmDb.toToneIndex(newAlarmNumber);
		
		alarmDb.toneSettings[toneAlarmId].setString(AppSettings.ToneField.nextIndex.ordinal(),"0");
		alarmDb.toneSettings[toneAlarmId].setString(AppSettings.ToneField.nextSeek.ordinal(),"0");
		alarmDb.toneSettings[toneGeneralId].setString(AppSettings.ToneField.nextIndex.ordinal(),"0");
		alarmDb.toneSettings[toneGeneralId].setString(AppSettings.ToneField.nextSeek.ordinal(),"0");
		
		// mode is passed to the audio provider unchanged.
		ResourceIds.audioProvider.configureAlarm(context, alarmDb.alarmSettings[newAlarmNumber],
				alarmDb.toneSettings[alarmDb.toAlarmIndex(newAlarmNumber)],
				alarmDb.toneSettings[alarmDb.toToneIndex(newAlarmNumber)], mode);

		alarmDb.alarmMapSettings.commit();
		alarmRegistry.rescheduleAlarm(-1);
		return newPosition;
	}
	
	/**
	 * Logs every call, then releases and forgets the lock only if one is held, so extra calls do
	 * nothing beyond the log.
	 */
	public static void releaseScreenWakeLock() {
		PersistentLog.log("    (screen wakelock released)");
		if (screenWakeLock != null){
			screenWakeLock.release();
			screenWakeLock = null;
		}
		
	}

	/**
	 * Moves the id at display position fromAlarmNum to toAlarmNum in two shifts: first closing the
	 * gap at fromAlarmNum, then opening one at toAlarmNum. Example: slots [a,b,c,d] moving 0 to 2
	 * become [b,c,d,d] after the first shift, the second shift leaves them as they are, and
	 * writing a into slot 3 gives [b,c,a,d].
	 */
	public static void moveAlarm(int fromAlarmNum, int toAlarmNum, Context context) {
		int fromId = alarmDb.alarmMapSettings.getInt(fromAlarmNum+1);
		
		int numStoredAlarms = alarmDb.alarmMapSettings.getInt(0);
		for (int i = fromAlarmNum + 1; i < numStoredAlarms; i++){
			alarmDb.alarmMapSettings.setString(i, alarmDb.alarmMapSettings.getValue(i+1));
		}
		for (int i = numStoredAlarms - 1; i > toAlarmNum; i--){
			alarmDb.alarmMapSettings.setString(i+1, alarmDb.alarmMapSettings.getValue(i));
		}
		alarmDb.alarmMapSettings.setString(toAlarmNum + 1, String.valueOf(fromId));
		
		alarmDb.alarmMapSettings.commit();
		// Runs after the map commit, so the group is checked against the alarm's new neighbours.
		fixGroupOrder(fromId, toAlarmNum, numStoredAlarms);
		alarmRegistry.rescheduleAlarm(-1);
	}

	/**
	 * Sets up every static field in a fixed order. The log, settings, usage counters and clock
	 * faces come first, then a clean-up of the alarm slots, then the scheduler, audio player and
	 * callbacks, and finally the consent request and an alarm refresh.
	 */
	public static void initialize(Context context) {
		PersistentLog.init(context);
		alarmDb = new AppSettings(context);
		usageStats = new PopupManager(context);
		clockFaces = ResourceIds.audioProvider.loadClockFaces(context);
		usageStats.incrementCount(PopupManager.PopupKey.startCount);
		// Saved at once: the next start tells the first start apart by this count.
		usageStats.store.commit();
		// A count of 1 means the first start: the alarm list begins empty and the first start time
		// is recorded.
		if (usageStats.store.getInt(PopupManager.PopupKey.startCount.ordinal()) == 1){
			alarmDb.alarmMapSettings.setString(0, String.valueOf(0));
			alarmDb.generalSettings.commit();
			usageStats.recordTimestamp(PopupManager.PopupKey.firstStartTime);
		}
		int numStoredAlarms = Integer.valueOf(alarmDb.alarmMapSettings.getValue(0));
		// Every mapped slot is marked used first, so a moved alarm never lands on a later one.
		for(int i = 0; i < numStoredAlarms; i++){
			alarmDb.alarmSettings[alarmDb.alarmMapSettings.getInt(i+1)].changed = true;
		}
		for(int i = 0; i < numStoredAlarms; i++){
			int alarmId = Integer.valueOf(alarmDb.alarmMapSettings.getValue(i+1));
			// Move alarms stored in the reserved slots below the first regular index
			if (alarmId < AlarmScheduler.firstIndex){
				int moveId = AlarmScheduler.firstIndex;
				for(; alarmDb.alarmSettings[moveId].changed; moveId++);
				// The copy runs before the reset, because the reset overwrites the reserved slot's
				// values.
				copyAlarm(alarmId, moveId);
				resetAlarm(alarmId, context);
				alarmDb.alarmMapSettings.setString(i+1, String.valueOf(moveId));
				alarmId = moveId;
			}
			alarmDb.alarmSettings[alarmId].changed = true;
		}
		// Reserved slots still carrying NEVER_USED_NAME get default settings, and every reserved
		// slot is then marked as taken.
		for (int i = 0; i < AlarmScheduler.firstIndex; i++){
			if (alarmDb.alarmSettings[i].getValue(AppSettings.AlarmField.name.ordinal()).equals(AppSettings.NEVER_USED_NAME)){
				resetAlarm(i, context);
			}
			alarmDb.alarmSettings[i].changed = true;
		}
		
		
		// Created only after the slot clean-up above, which works through alarmDb alone.
		alarmRegistry = new AlarmScheduler(context);
		notifier = new AlarmAudioPlayer(context);
        settingsStore = new Callbacks(context);
        
		requestAdConsent(context);
		
		// The final refresh runs once every static field has been set.
		alarmRegistry.refreshAlarms(true);
	}
	
	/**
	 * Shows a long toast and returns true when the alarm has a temporary offset in either
	 * direction or a disable time still in the future. The offset checks come first, so at most
	 * one message shows.
	 */
	public static boolean showResetPromptIfNeeded(Activity context, int alarmId){
		AlarmBase alarm = alarmRegistry.findAlarmById(alarmId);
		String message = null;
		if (alarm.getTempOffset() > 0){
			message = context.getString(R.string.dialog_push_back_reset);
		}else if (alarm.getTempOffset() < 0){
			message = context.getString(R.string.dialog_pull_forward_reset);
		}else if (alarm.getLastDisableTime() > System.currentTimeMillis()){
			message = context.getString(R.string.dialog_skipped_reset);
		}
		if(message != null){
			AlarmUtils.showToast(context, message, true, false);
			return true;
		}
		return false;
	}

	/**
	 * Logs every call, then releases and forgets the CPU lock only if one is held.
	 */
	public static void releaseWakeLock() {
		PersistentLog.log("    (wakelock released)");
		if (cpuWakeLock != null){
			cpuWakeLock.release();
			cpuWakeLock = null;
		}
	}
	
	/**
	 * The stored setting chooses 24-hour on, off, or the system's own format choice.
	 */
	public static boolean is24HourMode(Context context){
		boolean mode24;
		AppSettings.OnOffSystem mode = AppSettings.OnOffSystem.values()[alarmDb.generalSettings.getIndex(AppSettings.GeneralField.time24Hour.ordinal())];
		switch(mode){
		case on: mode24 = true; break;
		case off: mode24 = false; break;
		case system: mode24 = DateFormat.is24HourFormat(context); break;
		default: mode24 = false;
		}
		return mode24;
	}
	
	/**
	 * A full wake lock that turns the screen on when acquired and keeps it on briefly after
	 * release. It is created and acquired only if none is held.
	 */
	public static void acquireScreenWakeLock(Context context) {
		PersistentLog.log("    (screen wakelock aquired)");
		if (screenWakeLock == null){
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
					ResourceIds.appTag+" scr");
			screenWakeLock.acquire();
		}
		
	}
	
	public static boolean startsWeekOnSunday(){
		boolean sunday;
		int mode = alarmDb.generalSettings.getIndex(AppSettings.GeneralField.startWeekOnSunday.ordinal());
		switch ((AppSettings.OnOffSystem.values())[mode]){
			case on: sunday = true; break;
			case off: sunday = false; break;
			// The first day of week is taken from the default locale.
			default: sunday = Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY; break;
		}
		return sunday;
	}

	/**
	 * A partial wake lock keeps the CPU running while the screen may go off. It is created and
	 * acquired only when none is held, so repeated acquires do not nest.
	 */
	public static void acquireWakeLock(Context context) {
		PersistentLog.log("    (wakelock aquired)");
		if (cpuWakeLock == null){
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					ResourceIds.appTag);
			cpuWakeLock.acquire();
		}
	}

}
