package com.ixronix.alarmclocklib;

import static org.robolectric.Shadows.shadowOf;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingShotTmp {
	static void save(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/ring/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shot() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		int position = AlarmUtils.insertNewAlarm(1, app);
		int slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
		Calendar c = Calendar.getInstance(); c.setTimeInMillis(System.currentTimeMillis() - 60000);
		int h = c.get(Calendar.HOUR_OF_DAY);
		AppSettings.AlarmSettings a = AlarmUtils.alarmDb.alarmSettings[slot];
		a.setStringNoCommit(AppSettings.AlarmField.hour.ordinal(), String.valueOf(h % 12 == 0 ? 12 : h % 12));
		a.setStringNoCommit(AppSettings.AlarmField.minute.ordinal(), String.format("%02d", c.get(Calendar.MINUTE)));
		a.setIntNoCommit(AppSettings.AlarmField.amPm.ordinal(), (h < 12 ? AppSettings.AmPm.am : AppSettings.AmPm.pm).ordinal());
		a.setStringNoCommit(AppSettings.AlarmField.days.ordinal(), "XXXXXXX");
		a.setStringNoCommit(AppSettings.AlarmField.name.ordinal(), "Wake up");
		a.commit();
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(System.currentTimeMillis() - 600000);
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		app.sendBroadcast(shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ActivityAlarmAlarm s = Robolectric.buildActivity(ActivityAlarmAlarm.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		save(s.getWindow().getDecorView(), "alarm");
		new AdditionCalculator(s, null, AppSettings.ChallengeLength.len1, AppSettings.ChallengeDifficulty.diff2).show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "math");
		ShadowDialog.getLatestDialog().dismiss();
		ChallengeView m = new ChallengeView(s, null, AppSettings.ChallengeLength.len1, AppSettings.ChallengeDifficulty.diff2); m.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		save(m.getWindow().getDecorView(), "memory");
		m.dismiss();
		s.helper.disableAlarm();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		save(s.getWindow().getDecorView(), "idle");
	}
}
