package com.ixronix.alarmclocklifetime;

import android.app.Activity;
import android.content.Context;

import com.ixronix.alarmclocklib.AppSettings;
import com.ixronix.alarmclocklib.AudioProvider;
import com.ixronix.alarmclocklib.ClockFace;
import com.ixronix.alarmclocklib.ClockSettings;

/**
 * The app's content for the library (being filled in by the issue-3 helper).
 */
public class LifetimeAudioProvider implements AudioProvider {
	@Override
	public String[] resolve(Context context) {
		return new String[] { "", "Weekdays", "Weekend", "Work", "Naps", "Other" };
	}

	@Override
	public void configureAlarm(Context context, AppSettings.AlarmSettings alarm, AppSettings.ToneSettings alarmTone,
			AppSettings.ToneSettings otherTone, int mode) {
	}

	@Override
	public ClockFace[] loadClockFaces(Context context) {
		return new ClockFace[0];
	}

	@Override
	public ClockFace[] getHouseAds(Activity activity) {
		return new ClockFace[0];
	}

	@Override
	public ClockSettings[] getThemes(Context context) {
		return new ClockSettings[0];
	}

	@Override
	public int getResourceId() {
		return 0;
	}

	@Override
	public ToolItem[] getItems(Context context) {
		return new ToolItem[0];
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public int getIconRes(int index) {
		return 0;
	}

	@Override
	public int getTitleRes(int index) {
		return 0;
	}

	@Override
	public int getDescriptionRes(int index) {
		return 0;
	}

	@Override
	public int[] getResourceIds(AppSettings.AudioType type) {
		return new int[0];
	}

	@Override
	public String[] getBookmarks(AppSettings.AudioType type) {
		return new String[0];
	}

	@Override
	public float[] getVolumes(AppSettings.AudioType type) {
		return new float[0];
	}

	@Override
	public String[] getTitles(Context context, AppSettings.AudioType type) {
		return new String[0];
	}
}
