/*
 * Receives a broadcast and takes no action, since onReceive has an empty body.
 */
package com.ixronix.alarmclocklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverNotificationUpdate extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
   {
      // do nothing
   }
}
