package com.ixronix.alarmclocklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverOnUpgrade extends BroadcastReceiver
{
   @Override
   public void onReceive(Context context, Intent intent)
   {
      final String pathPart = intent.getDataString();
      // A log entry is written only when the data string contains installMarker.
      if (pathPart.contains(ResourceIds.installMarker))
      {
         PersistentLog.log("===== APP RESTARTED FROM PACKAGE INSTALL =====");
      }
   }
}
