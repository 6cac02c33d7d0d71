/*
 * On a broadcast, takes a wake lock through the application context, then refreshes all alarms
 * with the flag true.
 */
package com.ixronix.alarmclocklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverAlarm extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
   {
      AlarmUtils.acquireWakeLock(context.getApplicationContext());
      AlarmUtils.alarmRegistry.refreshAlarms(true);
   }
}
