package com.ixronix.alarmclocklib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixronix.alarmclocklib.AppSettings.AlarmField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {
	private static final long MINUTE = 60 * 1000L;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void probe() {
		long a = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		long b = System.currentTimeMillis();
		System.out.println("PROBE delta=" + (b - a));
		int position = AlarmUtils.insertNewAlarm(1, app);
		int slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
		long now = System.currentTimeMillis();
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(now - MINUTE);
		AppSettings.AlarmSettings alarm = AlarmUtils.alarmDb.alarmSettings[slot];
		int h = due.get(Calendar.HOUR_OF_DAY);
		alarm.setStringNoCommit(AlarmField.hour.ordinal(), String.valueOf(h % 12 == 0 ? 12 : h % 12));
		alarm.setStringNoCommit(AlarmField.minute.ordinal(), String.format("%02d", due.get(Calendar.MINUTE)));
		alarm.setIntNoCommit(AlarmField.amPm.ordinal(), (h < 12 ? AppSettings.AmPm.am : AppSettings.AmPm.pm).ordinal());
		alarm.setStringNoCommit(AlarmField.days.ordinal(), "XXXXXXX");
		alarm.setStringNoCommit(AlarmField.name.ordinal(), "Wake up");
		alarm.commit();
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(now - 10 * MINUTE);
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent broadcast = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent screen = shadowOf(app).getNextStartedActivity();
		ActivityController<ActivityAlarmAlarm> c = Robolectric.buildActivity(ActivityAlarmAlarm.class, screen).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("PROBE mode=" + c.get().helper.alarmMode + " name=" + c.get().helper.nameView.getText());
	}
}
