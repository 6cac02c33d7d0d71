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
      // MY_PACKAGE_REPLACED comes only for this package and carries no data; PACKAGE_REPLACED
      // names the package in its data string.
      if (pathPart == null || pathPart.contains(ResourceIds.installMarker))
      {
         PersistentLog.log("===== APP RESTARTED FROM PACKAGE INSTALL =====");
      }
   }
}
