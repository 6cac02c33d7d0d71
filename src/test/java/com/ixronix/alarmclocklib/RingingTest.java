/*
 * Tests the ringing path from start to end under Robolectric. The helpers save an alarm whose
 * minute has just passed. fire() then sends the broadcast that AlarmManager holds, runs the main
 * looper and builds the ActivityAlarmAlarm that the receiver started. Each test then touches that
 * screen's views and checks the scheduler's phase, the notifier's MediaPlayer, the ServiceAudio
 * notification and the wake lock. AlarmUtils keeps its registry, database and notifier in static
 * fields, so the tests reach an alarm through its slot number rather than through the screen. Time
 * passes through idle(ms) on the main looper's clock, except where a real timer or sensor wait
 * needs Thread.sleep. The challenge games are also shown on their own from a bare host Activity,
 * and a Result listener records how each one ends.
 */
package com.ixronix.alarmclocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixronix.alarmclocklib.AppSettings.AlarmField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 17, 18 and the end of 2: an alarm due now is delivered by AlarmManager to ReceiverAlarm,
 * rings (tone, vibration, ServiceAudio's notification) and opens ActivityAlarmAlarm, whose dial
 * snoozes, whose arc dismisses (after a challenge when one is set), and which gives up by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RingingTest {
	/**
	 * Milliseconds in one minute, used to place alarm times and clock shifts relative to
	 * System.currentTimeMillis().
	 */
	private static final long MINUTE = 60 * 1000L;

	private Application app;

	@Before
	public void setUp() {
		// The application object is shared with AlarmUtils, whose static state persists across
		// calls within a test.
		app = RuntimeEnvironment.getApplication();
		// Every tone file plays as a one-minute track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	// ---------- helpers ----------

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs every task that falls due on
		// the way. Delayed posts such as quiz timeouts, arc pulses and track ends therefore run
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Adds a basic alarm as the new-alarm screen does, every day at the minute of when. */
	private int alarmAt(long when, String name) {
		// insertNewAlarm returns a list position, and the map holding slot numbers is read one
		// index past it. Entry 0 of that map is not an alarm: SchedulingTest stores the entry
		// count there.
		int position = AlarmUtils.insertNewAlarm(1, app);
		int slot = AlarmUtils.alarmDb.alarmMapSettings.getInt(position + 1);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(when);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		AppSettings.AlarmSettings alarm = settings(slot);
		// Converts 24-hour time to the stored 12-hour text, for example hour 0 gives "12" am, 12
		// gives "12" pm and 13 gives "1" pm.
		alarm.setStringNoCommit(AlarmField.hour.ordinal(), String.valueOf(hour % 12 == 0 ? 12 : hour % 12));
		// The minute is stored zero-padded, so minute 5 is saved as "05".
		alarm.setStringNoCommit(AlarmField.minute.ordinal(), String.format("%02d", c.get(Calendar.MINUTE)));
		alarm.setIntNoCommit(AlarmField.amPm.ordinal(), (hour < 12 ? AppSettings.AmPm.am : AppSettings.AmPm.pm).ordinal());
		alarm.setStringNoCommit(AlarmField.days.ordinal(), "XXXXXXX");
		alarm.setStringNoCommit(AlarmField.name.ordinal(), name);
		// The NoCommit setters only stage values; this single commit saves the time, days and name
		// together.
		alarm.commit();
		// Set up ten minutes ago, so an occurrence since then is still to ring.
		AlarmUtils.alarmRegistry.findAlarmById(slot).reschedule(System.currentTimeMillis() - 10 * MINUTE);
		// With the base set, the registry picks the next alarm and hands it to AlarmManager, where
		// fire() later finds the broadcast.
		AlarmUtils.alarmRegistry.rescheduleAlarm(-1);
		return slot;
	}

	/** An alarm whose time was the minute before now. */
	private int dueAlarm(String name) {
		// One minute back lies after the ten-minute-old base set in alarmAt, so that occurrence
		// counts as due but not yet rung.
		return alarmAt(System.currentTimeMillis() - MINUTE, name);
	}

	private static AppSettings.AlarmSettings settings(int slot) {
		// A slot number indexes alarmSettings directly, with no lookup through the map.
		return AlarmUtils.alarmDb.alarmSettings[slot];
	}

	private static AlarmScheduler.AlarmState phase(int slot) {
		// Reads the phase at the real current time, so a test sees the state that the screen and
		// receiver act on.
		return AlarmUtils.alarmRegistry.findAlarmById(slot).getAlarmState(System.currentTimeMillis(), false).phase;
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/** The system delivers the broadcast AlarmManager holds; returns the alarm screen it opens. */
	private ActivityAlarmAlarm fire() {
		// Unwraps the scheduled PendingIntent into the Intent it was built from, so the test sends
		// exactly what AlarmManager would deliver.
		Intent broadcast = shadowOf(shadowOf(alarmManager()).peekNextScheduledAlarm().operation).getSavedIntent();
		app.sendBroadcast(broadcast);
		// Runs the receiver and everything it posts, including the starts of the service and the
		// alarm screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent screen = shadowOf(app).getNextStartedActivity();
		// getNextStartedActivity consumes the recorded start, so a later call in the same test
		// sees only newer starts.
		assertEquals(new ComponentName(app, ActivityAlarmAlarm.class), screen.getComponent());
		// Built from the started Intent so the screen reads the same extras it would get from the
		// system; setup() takes it through create, start and resume.
		ActivityController<ActivityAlarmAlarm> controller = Robolectric.buildActivity(ActivityAlarmAlarm.class, screen).setup();
		// Lets the screen's work posted in its first half second run before a test touches its
		// views.
		idle(500);
		return controller.get();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0 and the coordinates are local to the view, because
		// the event goes straight to that view rather than through the window.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view) {
		// A down then an up at the centre gives the view's touch handling a complete tap.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** A swipe from the left edge of the dismiss arc to its right edge. */
	private static void swipe(AlarmActivityHelper helper) {
		// disableView is the dismiss arc; its text reads "Dismiss" while ringing and "Skip" during
		// a pre-alarm.
		View arc = helper.disableView;
		float y = arc.getHeight() / 2f;
		// Starts 5 px inside each edge so every point stays within the view's bounds; the move
		// through the middle makes the gesture continuous.
		touch(arc, MotionEvent.ACTION_DOWN, 5, y);
		touch(arc, MotionEvent.ACTION_MOVE, arc.getWidth() / 2f, y);
		touch(arc, MotionEvent.ACTION_UP, arc.getWidth() - 5, y);
		// Gives the work posted after the swipe, such as dismissing or opening a challenge, time
		// to run.
		idle(200);
	}

	/** The app's toasts carry their text in their own layout. */
	private static String lastToast() {
		// Reads the toastText view inside the toast's own layout. It fails with a
		// NullPointerException if no toast has been shown.
		TextView text = ShadowToast.getLatestToast().getView().findViewById(ResourceIds.toastText);
		return text.getText().toString();
	}

	private static MediaPlayer tone() {
		// The notifier's player is null once nothing plays, which the dismissal tests rely on.
		// Otherwise it is cast to AudioResourcePlayer to reach its MediaPlayer.
		AudioPlayer player = AlarmUtils.notifier.getPlayer();
		return player == null ? null : ((AudioResourcePlayer) player).player;
	}

	// ---------- jobs ----------

	@Test
	public void dueAlarmRingsWithNotificationVibrationAndTheScreenShowingItsName() {
		int slot = dueAlarm("Wake up");
		// Switched on after scheduling, which still counts because the receiver reads the setting
		// when the broadcast arrives.
		settings(slot).setInt(AlarmField.alarmVibeEnabled.ordinal(), AppSettings.OnOff.on.ordinal());

		ActivityAlarmAlarm screen = fire();

		// Robolectric records service starts without running them, so the test builds ServiceAudio
		// from the same Intent and calls onStartCommand to make it post its foreground
		// notification.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, ServiceAudio.class), start.getComponent());
		// startCommand(0, 1) passes no flags and a start id of 1.
		ServiceAudio service = Robolectric.buildService(ServiceAudio.class, start).create().startCommand(0, 1).get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Alarm ringing", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.notification_alarm, notification.getSmallIcon().getResId());

		// A single chosen tone loops until the alarm ends. The shuffle test below shows that a
		// shuffled set does not loop.
		MediaPlayer tone = tone();
		assertTrue(tone.isPlaying());
		assertTrue(tone.isLooping());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		assertEquals(AlarmScheduler.AlarmState.alarm, screen.helper.alarmMode);
		assertEquals("Wake up", screen.helper.nameView.getText().toString());
		// The arc keeps its label in a private field named text, so it is read by reflection.
		assertEquals("Dismiss", ReflectionHelpers.getField(screen.helper.disableView, "text"));
	}

	@Test
	public void tapOnTheDialSnoozesAndTheNextBroadcastIsTheSnoozeEnd() {
		int slot = dueAlarm("Wake up");
		ActivityAlarmAlarm screen = fire();

		// A tap on the dial is enough to snooze, with no swipe needed.
		tap(screen.helper.snoozeView);

		assertEquals(AlarmScheduler.AlarmState.snooze, phase(slot));
		assertEquals(AlarmScheduler.AlarmState.snooze, screen.helper.alarmMode);
		// No snooze length is set, so the default of ten minutes applies. The 5 s tolerance covers
		// the real clock moving during the test.
		long snoozeEnd = AlarmUtils.alarmRegistry.findAlarmById(slot).getSnoozeExpireTime();
		// Ten minutes, the default snooze length.
		assertEquals(System.currentTimeMillis() + 10 * MINUTE, snoozeEnd, 5000);
		// The AlarmClockInfo trigger is one millisecond past the computed time, here the snooze
		// end; the enabled-alarm test in SchedulingTest shows the same +1.
		assertEquals(snoozeEnd + 1, shadowOf(alarmManager()).peekNextScheduledAlarm().getAlarmClockInfo().getTriggerTime());
	}

	@Test
	public void swipeAcrossTheArcDismissesTheAlarm() {
		int slot = dueAlarm("Wake up");
		ActivityAlarmAlarm screen = fire();
		// Clears the starts recorded by fire(), so only what the swipe causes remains.
		shadowOf(app).clearStartedServices();

		swipe(screen.helper);

		assertEquals(AlarmScheduler.AlarmState.none, phase(slot));
		assertEquals(AlarmScheduler.AlarmState.none, screen.helper.alarmMode);
		assertNull(tone());
		// Dismissal stops ServiceAudio, which then leaves the foreground.
		assertEquals(new ComponentName(app, ServiceAudio.class), shadowOf(app).getNextStoppedService().getComponent());
		// The wake lock taken when the broadcast rang is released once nothing rings.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void preAlarmScreenOffersToSkip() {
		// The alarm lies three minutes ahead, and the pre-alarm is set ten minutes before it, so
		// now is inside the pre-alarm window.
		int slot = alarmAt(System.currentTimeMillis() + 3 * MINUTE, "Early start");
		settings(slot).setInt(AlarmField.preAlarmEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
		settings(slot).setString(AlarmField.preAlarmOffset.ordinal(), "10");

		// fire() sends the held broadcast now whatever its trigger time, so the receiver judges
		// the state at the current moment: seven minutes into the pre-alarm.
		ActivityAlarmAlarm screen = fire();

		assertEquals(AlarmScheduler.AlarmState.preAlarm, screen.helper.alarmMode);
		assertEquals("Skip", ReflectionHelpers.getField(screen.helper.disableView, "text"));
	}

	@Test
	public void withTheChallengeOnDismissalWaitsForASolvedGame() {
		int slot = dueAlarm("Wake up");
		settings(slot).setInt(AlarmField.challengeEnabled.ordinal(), AppSettings.OnOff.on.ordinal());
		settings(slot).setInt(AlarmField.challengeType.ordinal(), AppSettings.ChallengeType.addition.ordinal());
		ActivityAlarmAlarm screen = fire();

		// The swipe opens the quiz and turns the tone down; left unanswered, the quiz gives up and
		// the alarm rings on at full volume.
		swipe(screen.helper);
		// The swipe does not dismiss; it shows the addition quiz as a dialog.
		AdditionCalculator first = (AdditionCalculator) ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// While the quiz is up the tone is ducked to a tenth of its volume, and it returns to 1
		// when the quiz ends.
		assertEquals(0.1f, AlarmUtils.notifier.duckFactor, 0f);
		// 21 s runs past the unanswered quiz's time limit, as in the standalone quiz test.
		idle(21000);
		assertFalse(first.isShowing());
		assertEquals(AlarmScheduler.AlarmState.alarm, phase(slot));
		assertEquals(1f, AlarmUtils.notifier.duckFactor, 0f);
		assertTrue(tone().isPlaying());

		swipe(screen.helper);
		AdditionCalculator second = (AdditionCalculator) ShadowDialog.getLatestDialog();
		// One second passes before the keypad is used, as in the standalone quiz test.
		idle(1000);
		answer(second, second.firstOperand + second.secondOperand);
		// Lets the quiz's closing and the dismissal it causes run before the checks.
		idle(2500);

		assertFalse(second.isShowing());
		assertEquals(AlarmScheduler.AlarmState.none, phase(slot));
		assertEquals(AlarmScheduler.AlarmState.none, screen.helper.alarmMode);
		assertNull(tone());
	}

	@Test
	public void alarmGivesUpAfterItsDuration() {
		int slot = dueAlarm("Wake up");
		// Limits ringing to ten minutes.
		settings(slot).setInt(AlarmField.alarmDuration.ordinal(), AppSettings.DurationLimit.min10.ordinal());
		ActivityAlarmAlarm screen = fire();
		shadowOf(app).clearStartedServices();

		// Ten minutes of ringing pass, on the screen's record and on the main looper.
		AlarmUtils.alarmRegistry.findAlarmById(slot).setRingingStartedTime(System.currentTimeMillis() - 10 * MINUTE);
		// The start time is moved back ten minutes for the alarm's record, and the looper runs
		// just as long for the screen's own delayed check, so both agree the time is up.
		idle(10 * MINUTE + 1000);

		assertEquals(AlarmScheduler.AlarmState.none, phase(slot));
		assertEquals(AlarmScheduler.AlarmState.none, screen.helper.alarmMode);
		assertNull(tone());
		assertEquals(new ComponentName(app, ServiceAudio.class), shadowOf(app).getNextStoppedService().getComponent());
	}

	@Test
	public void toneFadesInToItsVolume() throws InterruptedException {
		int slot = dueAlarm("Wake up");
		// Tone settings sit at a separate index, which toAlarmIndex derives from the slot.
		AppSettings.ToneSettings tone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(slot)];
		tone.setInt(AppSettings.ToneField.fade.ordinal(), AppSettings.FadeTime.sec3.ordinal());
		fire();
		AlarmAudioPlayer notifier = AlarmUtils.notifier;
		// The player's own volume scales the notifier's volume, so the MediaPlayer's final level
		// is targetVolume times gain.
		float gain = ((AudioResourcePlayer) notifier.getPlayer()).volume;
		// Right after ringing starts, the fade has not yet reached its target.
		assertTrue(shadowOf(tone()).getLeftVolume() < notifier.targetVolume * gain);

		// The fade's timer ticks in real time; the main looper runs each tick it hands over.
		long end = System.currentTimeMillis() + 10000;
		// The fade's timer runs on real time, so the loop sleeps and then runs whatever the timer
		// posted to the looper. It stops once the volume is reached, or after 10 s of real time.
		while (notifier.currentVolume != notifier.targetVolume && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The MediaPlayer's left channel ends at the target scaled by the player's gain.
		assertEquals(notifier.targetVolume * gain, shadowOf(tone()).getLeftVolume(), 1e-6f);
	}

	@Test
	public void shuffledBuiltInTonesMoveOnWhenATrackEnds() {
		int slot = dueAlarm("Wake up");
		// The tone picker's "shuffle all" of the built-in alarm tones stores no single file.
		AppSettings.ToneSettings tone = AlarmUtils.alarmDb.toneSettings[AlarmUtils.alarmDb.toAlarmIndex(slot)];
		tone.setString(AppSettings.ToneField.file.ordinal(), "");
		tone.setInt(AppSettings.ToneField.audioType.ordinal(), AppSettings.AudioType.alarm.ordinal());
		fire();
		MediaPlayer first = tone();
		// Shuffled tones do not loop, because the end of each track must trigger a move to the
		// next one.
		assertFalse(first.isLooping());

		// setUp makes every track one minute long, so 61 s passes its end and a new MediaPlayer
		// takes over.
		idle(61000);
		assertTrue(tone() != first);
		assertTrue(tone().isPlaying());
	}

	@Test
	public void dismissArcPulsesEveryTwoSeconds() {
		dueAlarm("Wake up");
		ActivityAlarmAlarm screen = fire();
		// The arc's spin animation state is a private object, reached by reflection.
		Object spin = ReflectionHelpers.getField(screen.helper.disableView, "spinProgress");

		// The end of each pulse sets the arc's spin back to 0.
		List<Long> ends = new ArrayList<>();
		// At most 100 steps of 50 ms, or 5 s of looper time, until two ends are seen.
		for (int i = 0; i < 100 && ends.size() < 2; i++) {
			// Forcing progress to 1 before each step means a later 0 can only come from a pulse
			// ending in that step.
			ReflectionHelpers.setField(spin, "progress", 1f);
			idle(50);
			if ((float) ReflectionHelpers.getField(spin, "progress") == 0f) {
				// uptimeMillis follows the looper clock that idle() advances, so it stamps when
				// each pulse ended.
				ends.add(SystemClock.uptimeMillis());
			}
		}
		assertEquals(2, ends.size());
		// Two successive ends are 2000 ms apart, give or take one 50 ms step.
		assertEquals(2000, ends.get(1) - ends.get(0), 50);
	}

	/** The phone lies face up for the listener's calibration, then turns face down. */
	private static void flip(SensorManager sensors, Sensor accelerometer) throws InterruptedException {
		// Six face-up readings, with gravity along +z, give the listener its calibration.
		for (int i = 0; i < 6; i++) {
			send(sensors, accelerometer, 9.8f);
		}
		// The first face-down reading starts the hold. The wait after it uses real time rather
		// than the looper clock.
		send(sensors, accelerometer, -9.8f);
		// The phone must stay face down for more than 300 ms.
		Thread.sleep(350);
		// A second face-down reading after more than 300 ms completes the flip.
		send(sensors, accelerometer, -9.8f);
	}

	private static void send(SensorManager sensors, Sensor accelerometer, float z) {
		// Only z is set, so the phone reads as lying flat: +9.8 means face up and -9.8 face down.
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}

	@Test
	public void flippingThePhoneFaceDownSnoozes() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before fire() builds the screen, so it exists when the screen
		// asks for one.
		shadowOf(sensors).addSensor(accelerometer);
		int slot = dueAlarm("Wake up");
		ActivityAlarmAlarm screen = fire();

		flip(sensors, accelerometer);

		assertEquals(AlarmScheduler.AlarmState.snooze, phase(slot));
		assertEquals(AlarmScheduler.AlarmState.snooze, screen.helper.alarmMode);
	}

	@Test
	public void aRefusedFlipLeavesFlipToSnoozeOn() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		int slot = dueAlarm("Wake up");
		ActivityAlarmAlarm screen = fire();
		AppSettings.GeneralSettings general = AlarmUtils.alarmDb.generalSettings;
		// lastAlarmBroadcastMillis in general settings is what decides whether a flip may snooze.
		int broadcast = AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal();
		// The saved value is put back later so the second flip is judged as normal.
		String scheduled = general.getValue(broadcast);

		// An alarm broadcast due within the minute refuses the snooze.
		general.setString(broadcast, String.valueOf(System.currentTimeMillis() + 30000));
		// A broadcast due within the minute refuses the snooze, so the alarm keeps ringing.
		flip(sensors, accelerometer);
		assertEquals(AlarmScheduler.AlarmState.alarm, screen.helper.alarmMode);

		// Once it has come, the next flip snoozes.
		general.setString(broadcast, scheduled);
		// With the real value restored, the same gesture snoozes.
		flip(sensors, accelerometer);
		assertEquals(AlarmScheduler.AlarmState.snooze, phase(slot));
	}

	@Test
	public void idleScreenAfterDismissalShowsAnAdAndOpensTheAlarmSettings() {
		int slot = dueAlarm("Wake up");
		ActivityAlarmAlarm screen = fire();
		swipe(screen.helper);
		// Gives the screen time after dismissal to switch to its idle layout.
		idle(3000);
		AlarmActivityHelper helper = screen.helper;

		// The banner sits in its slot; the stand-in loads no ad, so either a house ad or the empty
		// banner slot is shown.
		assertTrue(helper.adContainer.getChildAt(0) instanceof AdView);
		// No ad loads in the test, so the screen shows either its house ad or the empty banner
		// slot; the test accepts both.
		if (helper.adState == AlarmActivityHelper.AdState.houseShown) {
			assertEquals(View.VISIBLE, helper.houseAdLayout.getVisibility());
		} else {
			assertEquals(AlarmActivityHelper.AdState.admobShown, helper.adState);
			assertEquals(View.VISIBLE, helper.adContainer.getVisibility());
		}
		assertEquals(View.VISIBLE, helper.hintText.getVisibility());

		// The secondary button opens the alarm's settings, passing the slot number as MAPPED_NUM.
		helper.secondaryButton.performClick();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, ActivitySettingsAlarm.class), settings.getComponent());
		assertEquals(slot, settings.getIntExtra("MAPPED_NUM", -1));
	}

	// ---------- the games, each from its own dialog ----------

	private Activity host() {
		// A plain Activity that has been set up, used only as the window host for the game
		// dialogs.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void memoryGameIsWonByTurningTheShownCardsAndLostWhenLeftAlone() {
		Result won = new Result();
		// The memory game at length len1 and difficulty diff2, which the test comment says shows
		// three cards.
		ChallengeView game = new ChallengeView(host(), won, AppSettings.ChallengeLength.len1, AppSettings.ChallengeDifficulty.diff2);
		game.show();
		// The board comes in, then three cards are shown one after another.
		idle(5000);
		// sequence holds the indexes of the tiles in the order they were shown, so tapping them in
		// that order wins.
		for (int position : game.sequence) {
			tap(game.tiles[position]);
		}
		idle(2000);
		assertEquals(Boolean.TRUE, won.result);
		assertFalse(game.isShowing());

		Result lost = new Result();
		ChallengeView left = new ChallengeView(host(), lost, AppSettings.ChallengeLength.len1, AppSettings.ChallengeDifficulty.diff2);
		left.show();
		idle(5000);
		// A wrong card only starts a new round.
		tap(left.tiles[(left.sequence[0] + 1) % left.tiles.length]);
		// The modulo picks the tile after the first shown one, wrapping at the end, so the tap is
		// wrong as long as there is more than one tile.
		assertEquals("Wrong, try again", lastToast());
		assertNull(lost.result);
		// 25 s passes the game's time limit with no correct answer, so it reports false and
		// closes.
		idle(25000);
		assertEquals(Boolean.FALSE, lost.result);
		assertFalse(left.isShowing());
	}

	@Test
	public void additionQuizIsWonByEachRightSumAndLostWhenLeftAlone() {
		Result won = new Result();
		AdditionCalculator quiz = new AdditionCalculator(host(), won, AppSettings.ChallengeLength.len2, AppSettings.ChallengeDifficulty.diff2);
		quiz.show();
		idle(1000);
		// The question title is a space, the two operands joined by " + ", and a trailing " =".
		assertEquals(" " + quiz.firstOperand + " + " + quiz.secondOperand + " =", quiz.titleLabel.getText().toString());
		answer(quiz, quiz.firstOperand + quiz.secondOperand);
		// One of two: the next sum follows.
		idle(3500);
		// At length len2 one right sum is not yet a win, so no result is reported.
		assertNull(won.result);
		answer(quiz, quiz.firstOperand + quiz.secondOperand);
		idle(2500);
		assertEquals(Boolean.TRUE, won.result);
		assertFalse(quiz.isShowing());

		Result lost = new Result();
		AdditionCalculator left = new AdditionCalculator(host(), lost, AppSettings.ChallengeLength.len1, AppSettings.ChallengeDifficulty.diff2);
		left.show();
		idle(1000);
		// One more than the sum is always wrong. It only shows a toast and leaves the result
		// unset.
		answer(left, left.firstOperand + left.secondOperand + 1);
		assertEquals("Wrong, try again", lastToast());
		assertNull(lost.result);
		idle(21000);
		assertEquals(Boolean.FALSE, lost.result);
		assertFalse(left.isShowing());
	}

	@Test
	public void multiplicationQuizIsWonByTheRightProductAndLostWhenLeftAlone() {
		Result won = new Result();
		// AdditionGame shows an " X " title and takes the product as its answer.
		AdditionGame quiz = new AdditionGame(host(), won, AppSettings.ChallengeLength.len1, AppSettings.ChallengeDifficulty.diff2);
		quiz.show();
		idle(1000);
		assertEquals(" " + quiz.firstOperand + " X " + quiz.secondOperand + " =", quiz.titleLabel.getText().toString());
		answer(quiz, quiz.firstOperand * quiz.secondOperand);
		idle(2500);
		assertEquals(Boolean.TRUE, won.result);

		Result lost = new Result();
		AdditionGame left = new AdditionGame(host(), lost, AppSettings.ChallengeLength.len1, AppSettings.ChallengeDifficulty.diff2);
		left.show();
		idle(21000);
		assertEquals(Boolean.FALSE, lost.result);
	}

	/** Types the number on the quiz keypad and presses OK. */
	private static void answer(MathQuizDialog quiz, int value) {
		// Each decimal digit indexes numberButtons by its value. The value must not be negative,
		// since '-' has no button.
		for (char digit : String.valueOf(value).toCharArray()) {
			tap(quiz.numberButtons[digit - '0']);
		}
		tap(quiz.okButton);
	}

	private static class Result implements ChallengeDialog.ResultListener {
		/**
		 * A Boolean rather than a boolean, so null can mean no outcome yet, as distinct from a
		 * loss.
		 */
		Boolean result;

		@Override
		public void onResult(boolean passed) {
			result = passed;
		}
	}
}
