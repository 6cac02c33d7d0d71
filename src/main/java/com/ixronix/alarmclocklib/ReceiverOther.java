/*
 * Logs boot, clock-change, time-zone-change and locale-change broadcasts, and refreshes all alarms
 * for the last two. Nothing happens when the context has no content resolver.
 */
package com.ixronix.alarmclocklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverOther extends BroadcastReceiver
{
   static final String TIME_CHANGE_TAG = "======= TIME CHANGE ==========";

   @Override
   public void onReceive(Context context, Intent intent)
   {
      final String action = intent.getAction();

      if (context.getContentResolver() == null)
      {
         return;
      }

      if (action.equals(Intent.ACTION_BOOT_COMPLETED))
      {
         PersistentLog.log("======= APP STARTED FROM SYSTEM REBOOT ==========");
      }
      else if (action.equals(Intent.ACTION_TIME_CHANGED))
      {
         // The entry is skipped when the last log tag is already this one, so a run of clock
         // changes leaves a single line.
         if (!PersistentLog.lastTag.equals(TIME_CHANGE_TAG)) { PersistentLog.log(TIME_CHANGE_TAG); }
      }
      else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED))
      {
         PersistentLog.log("======= TIME ZONE CHANGE ==========");
         AlarmUtils.alarmRegistry.refreshAlarms(true);
      }
      else if (action.equals(Intent.ACTION_LOCALE_CHANGED))
      {
         PersistentLog.log("======= LOCALE CHANGE ==========");
         AlarmUtils.alarmRegistry.refreshAlarms(true);
      }
   }
}
