package com.ixronix.alarmclocklib;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.ixronix.alarmclocklib.AlarmBase.AlarmResult;
import com.ixronix.alarmclocklib.AppSettings.AlarmField;
import com.ixronix.alarmclocklib.AppSettings.AlertDisplay;
import com.ixronix.alarmclocklib.AppSettings.OnOff;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Alarm state manager.
 * Alarm scheduling is done for all alarms with scheduleAlarm() method, which is
 * the core routine. startRingingAlarm() finds the ringing alarm and starts its
 * notification, audio service and screen.
 */

@SuppressLint("SimpleDateFormat")
public class AlarmScheduler {
  /**
   * Ringing state of an alarm.
   */

  public enum AlarmState {
    /**
     * none means nothing is due. The snooze phases follow a dismissed-for-now alarm or pre-alarm.
     */
    none, alarm, preAlarm, snooze, preAlarmSnooze
  }

  // Instances
  public AlarmBase[] alarms;
  public String[] alarmLabels;
  Context context;

  // Last scheduled alarm broadcast
  static AlarmManager alarmManager = null;
  /**
   * These are static, so a broadcast scheduled by one scheduler instance can be cancelled from
   * another.
   */
  static PendingIntent alarmIntent = null;

  // First slot of the repeating alarms
  public static int firstIndex = 1;
  // Slot of the countdown timer alarm
  public enum SlotType {
    /**
     * The ordinal of timer, 0, is the countdown slot. Repeating alarms use firstIndex and up.
     */
    timer
  }

  /**
   * Long.MAX_VALUE and -1 mean no next alarm, and -1 also means nothing is ringing.
   */
  public static long nextAlarmMillis = Long.MAX_VALUE;
  public static int nextAlarmIndex = -1;
  public static int ringingIndex = -1;

  /**
   * Set up our initial alarm state
   */
  public AlarmScheduler(Context context) {
    // There is one alarm and one label per stored settings slot. alarmSettings needs at least one
    // entry, because slot 0 is always filled.
    alarms = new AlarmBase[AlarmUtils.alarmDb.alarmSettings.length];
    alarmLabels = new String[AlarmUtils.alarmDb.alarmSettings.length];
    this.context = context;
    PersistentLog.logAt("========================= NEW system startup, building alarms...", PersistentLog.NO_ID);
    initAlarms();
  }

  /**
   * Builds the countdown timer alarm and the repeating alarms.
   */
  private void initAlarms() {
    // For example, 11 settings slots give one countdown timer in slot 0 and weekday alarms in
    // slots 1 to 10.
    alarms[SlotType.timer.ordinal()] = new CountdownAlarm(
            AlarmUtils.alarmDb.alarmSettings[SlotType.timer.ordinal()],
            SlotType.timer.ordinal());
    // Recurrent alarms
    for (int i = firstIndex; i < alarms.length; i++) {
      alarms[i] = new WeekdayRepeatTrigger(
              AlarmUtils.alarmDb.alarmSettings[i], i);
    }
  }

  /**
   * Schedules the alarm broadcast for the earliest pre-alarm or alarm of all
   * enabled alarms, or for the snooze end of the ringing alarm, then updates
   * the widget and the alarm labels.
   */
  @SuppressLint("InlinedApi")
  public int scheduleAlarm(int playAlarm, boolean skipWidgetUpdate) {
    // playAlarm is the ringing slot or -1 and is returned unchanged. nextTime ends as the earliest
    // broadcast time, or Long.MAX_VALUE if there is none.
    long nextTime;
    long alarmTime;
    AlarmResult result;
    long now = System.currentTimeMillis();

    // Compute internal state of this alarm
    nextAlarmMillis = Long.MAX_VALUE;
    nextAlarmIndex = -1;
    nextTime = Long.MAX_VALUE;

    result = new AlarmResult();
    // Compute current state if we have an alarm
    if (playAlarm != -1) result =
            alarms[playAlarm].getAlarmState(now,
                    false);

    PersistentLog.logAt("/////// SCHEDULE, ringing="
            + result.phase.name() + ", #" + playAlarm, PersistentLog.NO_ID);
    switch (result.phase) {
      // A snooze that has already expired adds no pending time. The case then falls through to
      // alarm and default, which do nothing.
      case snooze:
        nextTime = alarms[playAlarm].getSnoozeExpireTime();
        if (nextTime <= now) nextTime = Long.MAX_VALUE;
      case alarm:
      default:
    }

    // Now compute what other alarms are scheduled
    for (int alarmIndex = 0; alarmIndex < alarms.length; alarmIndex++) {
      // Skip alarm if it's disabled
      if (!alarms[alarmIndex].isEnabled()) continue;
      // Compute next possible run time
      alarmTime = alarms[alarmIndex].computeNextTimeWithOffset(
              alarms[alarmIndex].clampToDisabledTime(now), true, false);
      // -1 means this alarm has no upcoming time.
      if (alarmTime != -1) {
        // Pre-alarm time, or the alarm time itself once the pre-alarm has passed
        long broadcastTime = alarmTime - alarms[alarmIndex].getPreAlarmOffset();
        // For example, a 7:00 time with a 10-minute offset broadcasts at 6:50. If 6:50 has already
        // passed, it broadcasts at 7:00.
        if (broadcastTime < now)
          broadcastTime = alarmTime;
        // Keep the earliest broadcast time
        if (broadcastTime >= nextTime)
          broadcastTime = nextTime;

        // Update if this alarm is the most current
        if (alarmTime < nextAlarmMillis) {
          // The reported next alarm uses the time before the offset is subtracted, while the
          // broadcast uses the earlier time.
          nextAlarmMillis = alarmTime;
          nextAlarmIndex = alarms[alarmIndex].getAlarmId();
        }
        // nextTime only ever decreases across the loop, because broadcastTime was capped to it
        // above.
        nextTime = broadcastTime;
      }
    }
    if (nextAlarmMillis < Long.MAX_VALUE)
      PersistentLog.ignoreLogAt("  next alarm reported="
            + nextAlarmIndex, nextAlarmMillis);
    // Broadcast to receiver
    if (nextTime == Long.MAX_VALUE) {
      // After a process restart the broadcast set earlier is looked up again to cancel it.
      if (alarmIntent == null)
        alarmIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, ReceiverAlarm.class), PendingIntent.FLAG_NO_CREATE);
      alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (alarmIntent != null)
        alarmManager.cancel(alarmIntent);
      PersistentLog.logAt("  AlarmMaster broadcast canceled at ", PersistentLog.NO_ID);
      AlarmUtils.alarmDb.generalSettings
              .setString(AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal(),
                      String.valueOf(-1));
    } else {
      Intent broadcastIntent = new Intent(context, ReceiverAlarm.class);
      // Foreground receiver priority is only available from API 16.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        broadcastIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
      alarmManager =
              (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Request code 1 with an equal intent reuses one PendingIntent, so each call replaces the
        // previous broadcast instead of adding another.
        alarmIntent = PendingIntent.getBroadcast(context, 1, broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(nextTime + 1,
                alarmIntent), alarmIntent);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        alarmIntent = PendingIntent.getBroadcast(context, 1, broadcastIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // From API 19, set() may be delivered late, so setExact keeps the time exact.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime + 1,
                alarmIntent);
      } else {
        alarmIntent = PendingIntent.getBroadcast(context, 1, broadcastIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime + 1, alarmIntent);
      }

      PersistentLog.logAt("  AlarmMaster broadcast", nextTime + 1);
      // The stored fire time lets checkMissedAlarm detect a broadcast that never arrived.
      AlarmUtils.alarmDb.generalSettings
              .setString(AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal(),
                      String.valueOf(nextTime + 1));
    }

    // Finally write to UI if we got here
    if (!skipWidgetUpdate) {
      // Update widgets if the next alarm changed
      int colorIndex = -1;
      int graphicIndex = -1;
      // Both indices stay -1 when no alarm is next, and -1 is compared against the widget like any
      // other value.
      if (nextAlarmIndex != -1) {
        colorIndex = AlarmUtils.alarmDb
                .alarmSettings[nextAlarmIndex]
                        .getIndex(AlarmField.color.ordinal());
        graphicIndex = AlarmUtils.alarmDb
                .alarmSettings[nextAlarmIndex]
                        .getIndex(AlarmField.graphic.ordinal());
      }
      // The widget is redrawn only when the time, color or graphic differs from the values held in
      // WidgetClock.
      if (nextAlarmMillis != WidgetClock.alarmTime
              || colorIndex != WidgetClock.colorIndex
              || graphicIndex != WidgetClock.graphicIndex) {
        AppWidgetManager widgetManager =
                AppWidgetManager.getInstance(context.getApplicationContext());
        int[] widgetIds =
                widgetManager.getAppWidgetIds(new ComponentName(context
                        .getApplicationContext(), WidgetClock.class));
        if (widgetIds.length > 0) new WidgetClock().onUpdate(
                context.getApplicationContext(), widgetManager, widgetIds);
      }
    }
    // Update alarm labels in extra
    updateAlarmLabels();
    return playAlarm;
  }

  /**
   * Method to find the alarm that is currently ringing. Ringing or snoozed
   * alarms win over pre-alarms, and the latest one wins within each kind.
   */
  public int findRingingAlarm(long now) {
    int alarmRinging = -1;
    int preAlarmRinging = -1;
    // Both maxima start at 0, so a time of 0 or less can never win.
    long maxAlarm = 0;
    long maxPreAlarm = 0;
    AlarmResult result;
    for (int i = 0; i < alarms.length; i++) {
      // Compute current state if we have an alarm
      result = alarms[i].getAlarmState(now, false);
      switch (result.phase) {
        case snooze:
        case alarm:
          // For example, if alarms started at 7:00 and 7:05 are both ringing, the 7:05 slot is
          // returned.
          if (result.alarmTime <= now && result.alarmTime > maxAlarm) {
            alarmRinging = i;
            maxAlarm = result.alarmTime;
          }
          break;
        case preAlarm:
        case preAlarmSnooze:
          if (result.preAlarmTime <= now && result.preAlarmTime > maxPreAlarm) {
            preAlarmRinging = i;
            maxPreAlarm = result.preAlarmTime;
          }
        default:
          break;
      }
    }
    if (alarmRinging != -1) return alarmRinging;
    if (preAlarmRinging != -1) return preAlarmRinging;
    return -1;
  }

  /**
   * This is a linear search by id, not by slot. It returns null when no alarm has that id.
   */
  public AlarmBase findAlarmById(int alarmId) {
    for (int i = 0; i < alarms.length; i++) {
      if (alarms[i].getAlarmId() == alarmId) {
        return alarms[i];
      }
    }
    return null;
  }

  /**
   * During the first 5 minutes of uptime (300000 ms) nothing is checked or cleared. After that, a
   * stored time more than 4 minutes old is logged as missed.
   */
  public void checkMissedAlarm() {
    // Check system was running more than 5 minutes
    if (SystemClock.uptimeMillis() > 5 * AlarmBase.MINUTE_MILLIS) {
      long alarmScheduled =
              Long.valueOf(AlarmUtils.alarmDb.generalSettings
                      .getValue(AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal()));
      if (alarmScheduled != -1) {
        if (System.currentTimeMillis() - alarmScheduled > 4 * AlarmBase.MINUTE_MILLIS) {
          SimpleDateFormat formatter =
                  new SimpleDateFormat("yyyy-MM-dd HH:mm");
          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(alarmScheduled);
          PersistentLog.log("missed alarm at "
                  + formatter.format(calendar.getTime()));
        }
        // The stored time is reset to -1 even when it lies in the future. startRingingAlarm then
        // writes it again through scheduleAlarm.
        AlarmUtils.alarmDb.generalSettings
                .setString(AppSettings.GeneralField.lastAlarmBroadcastMillis.ordinal(),
                        String.valueOf(-1));
      }
    } else {
      PersistentLog.log("canceled startBroadcastMissedErrortimer because system just rebooted");
    }
  }

  /**
   * Wake up lock screen and launch correct activity. Also reschedule next alarm
   * time here.
   */
  public void startRingingAlarm(int alarmToSchedule, boolean launchActivity,
                                boolean keepAudioplaying, boolean skipWidgetUpdate) {

    PersistentLog.logAt("////// startRingingAlarm "
            + alarmToSchedule, PersistentLog.NO_ID);
    long now = System.currentTimeMillis();
    AlarmState alarmState = AlarmState.none;
    AlarmResult alarmResult;

    // Figure out which alarm should be ringing
    checkMissedAlarm();
    int currentRinging = findRingingAlarm(now);
    // Cancel the notification if ringing alarm is different
    if ((currentRinging != ringingIndex || currentRinging == -1) && !keepAudioplaying)
      AlarmUtils.notifier.stop("AlarmMaster", false);
    // ringingIndex must be set before scheduling, which uses it as the ringing slot.
    // skipWidgetUpdate true suppresses the widget refresh.
    ringingIndex = currentRinging;

    // Schedule next alarm
    scheduleAlarm(ringingIndex, skipWidgetUpdate);

    // Compute display
    if (ringingIndex == -1) ringingIndex = alarmToSchedule;
    // alarmToSchedule is used only when nothing is ringing. If both are -1, nothing is shown.
    if (ringingIndex != -1) alarmResult = alarms[ringingIndex].getState(now);
    else {
      // Nothing rings, so the wake lock ReceiverAlarm took for this broadcast is let go.
      if (AlarmUtils.cpuWakeLock != null) AlarmUtils.releaseWakeLock();
      return;
    }

    // Skip alarms if mute is on
    if (OnOff.values()[AlarmUtils.alarmDb.generalSettings
            .getIndex(AppSettings.GeneralField.muteOn.ordinal())] == OnOff.on) {
      // Under mute, pre-alarms are only logged and other active phases go to applyState.
      // Everything is then rescheduled with no ringing slot.
      if (alarmResult.phase == AlarmState.preAlarm
              || alarmResult.phase == AlarmState.preAlarmSnooze) {
        PersistentLog.logAt("pre-alarm #"
                + ringingIndex + " skipped because mute is on", PersistentLog.NO_ID);
      } else if (alarmResult.phase != AlarmState.none) {
        PersistentLog.logAt("alarm #"
                + ringingIndex + " disabled because mute is on", PersistentLog.NO_ID);
        alarms[ringingIndex].applyState(alarmResult);
      }
      // Schedule next alarm and return
      scheduleAlarm(-1, skipWidgetUpdate);
      if (AlarmUtils.cpuWakeLock != null) AlarmUtils.releaseWakeLock();
      return;
    }

    // Proceed to show relevant alarm
    Intent screenIntent = new Intent(android.content.Intent.ACTION_VIEW);
    // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP reuses an
    // existing alarm screen.
    screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    screenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    screenIntent.setClass(context, ActivityAlarmAlarm.class);

    // Update state & notification
    alarmState = alarmResult.phase;
    // Every active phase takes the CPU wake lock. Only alarm always takes the screen lock, while
    // the others take it only for keepOn. preAlarmSnooze does not start the audio service.
    switch (alarmState) {
      case snooze:
        AlarmUtils.acquireWakeLock(context.getApplicationContext());
        if (alarms[ringingIndex].settings.getIndex(AlarmField.alertDisplay.ordinal()) == AlertDisplay.keepOn.ordinal())
          AlarmUtils.acquireScreenWakeLock(context.getApplicationContext());
        else
          AlarmUtils.releaseScreenWakeLock();
        setServiceRunning(true);
        PersistentLog.logAt("ActivityAlarmSnooze called for alarm "
                + ringingIndex, PersistentLog.NO_ID);
        AlarmUtils.notifier.continuePreAlarm(alarms[ringingIndex], "AlarmMaster");
        break;
      case alarm:
        AlarmUtils.acquireWakeLock(context.getApplicationContext());
        AlarmUtils.acquireScreenWakeLock(context.getApplicationContext());
        setServiceRunning(true);
        PersistentLog.logAt("ActivityAlarmAlarm called for alarm "
                + ringingIndex, PersistentLog.NO_ID);
        AlarmUtils.notifier.playAlarm(alarms[ringingIndex], "AlarmMaster");
        break;
      case preAlarm:
        AlarmUtils.acquireWakeLock(context.getApplicationContext());
        if (alarms[ringingIndex].settings.getIndex(AlarmField.alertDisplay.ordinal()) == AlertDisplay.keepOn.ordinal())
          AlarmUtils.acquireScreenWakeLock(context.getApplicationContext());
        else
          AlarmUtils.releaseScreenWakeLock();
        setServiceRunning(true);
        PersistentLog.logAt("ActivityAlarmPreAlarm called for alarm "
                + ringingIndex, PersistentLog.NO_ID);
        AlarmUtils.notifier.playPreAlarm(alarms[ringingIndex], "AlarmMaster");
        break;
      case preAlarmSnooze:
        AlarmUtils.acquireWakeLock(context.getApplicationContext());
        if (alarms[ringingIndex].settings.getIndex(AlarmField.alertDisplay.ordinal()) == AlertDisplay.keepOn.ordinal())
          AlarmUtils.acquireScreenWakeLock(context.getApplicationContext());
        else
          AlarmUtils.releaseScreenWakeLock();
        PersistentLog.logAt("ActivityAlarmPreAlarmSnooze called for alarm "
                + ringingIndex, PersistentLog.NO_ID);
        AlarmUtils.notifier.stop("AlarmMaster", true);
        break;
      case none: // Cancel notification
        PersistentLog.logAt("ActivityAlarmOff called for alarm "
                + ringingIndex, PersistentLog.NO_ID);
        AlarmUtils.notifier.stop("AlarmMaster", false);
        if (AlarmUtils.cpuWakeLock != null) AlarmUtils.releaseWakeLock();
        break;
    }

    // Show alarm screen if requested
    if (launchActivity)
      context.startActivity(screenIntent);
  }

  /**
   * Update alarm UI, including notifications, landing activity, and schedule...
   */
  public void refreshAlarms(boolean launchActivity) {
    // This passes false for skipWidgetUpdate, so scheduleAlarm is allowed to refresh the widget.
    this.startRingingAlarm(-1, launchActivity, false, false);
  }

  /**
   * Update alarm UI, including notifications, and landing activity
   */
  public void refreshAlarmsAndWidgets(boolean launchActivity, boolean skipWidgetUpdate) {
    // skipWidgetUpdate true suppresses the widget refresh inside scheduleAlarm.
    this.startRingingAlarm(-1, launchActivity, false, skipWidgetUpdate);
  }

  /**
   * Schedule the next instance of an alarm with updated time.
   */
  public int rescheduleAlarm(int playAlarm) {
    return scheduleAlarm(playAlarm, false);
  }

  /**
   * Write out changed alarm labels to the extras.
   */
  public void updateAlarmLabels() {
    for (int i = 0; i < alarmLabels.length; i++) {
      // A null label counts as OFF, so a disabled alarm never writes an initial extra.
      boolean changed = false;
      String alarmTemp;
      if (!alarms[i].isEnabled())
        alarmTemp = "OFF";
      else {
        alarmTemp = "alarmS:" + alarms[i].getAlarmId();
        alarmTemp += ", time:" + alarms[i].getTimeString();
        alarmTemp += ", offset:" + alarms[i].getTempOffset();
        alarmTemp += ", pre-alarm:"
                + alarms[i].getPreAlarmOffset() / AlarmBase.MINUTE_MILLIS;
        alarmTemp += ", give up:"
                + alarms[i].getAlarmEndTime(0) / AlarmBase.MINUTE_MILLIS;
      }
      changed = alarmLabels[i] == null ? !alarmTemp
              .equals("OFF") : !alarmTemp
              .equals(alarmLabels[i]);
      if (changed) {
        alarmLabels[i] = alarmTemp;
        // The key pads the index to three digits: 5 gives A005 and 12 gives A012, while 100 or
        // more gives A0100.
        if (i < 10) AlarmUtils.messageSink.onMessageWithDetail("A00"
                + i, alarmTemp);
        else AlarmUtils.messageSink.onMessageWithDetail("A0" + i, alarmTemp);
      }
    }
  }

  /**
   * Returns false when there is no context or when the platform refuses the start or stop with an
   * IllegalStateException.
   */
  public boolean setServiceRunning(boolean activate) {
    if (context == null) return false;
    Intent intent = new Intent(context, ServiceAudio.class);
    if (activate) {
      intent.setAction("start");
      try {
        // From API 26 a background start needs startForegroundService, and the service must then
        // call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          PersistentLog.log("callService: startForegroundService, " + activate);
          context.startForegroundService(intent);
        }else {
          PersistentLog.log("callService: startService, " + activate);
          context.startService(intent);
        }
      } catch (IllegalStateException e) {
        PersistentLog.log("can't start service");
        return false;
      }
    } else {
      try {
        PersistentLog.log("callService: startService, " + activate);
        context.stopService(intent);
      } catch (IllegalStateException e) {
        PersistentLog.log("can't stop service");
        return false;
      }
    }
    return true;

  }

}
