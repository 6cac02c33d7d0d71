/*
 * Posts and removes the ongoing alarm notification for a service. The constructor registers the
 * notification channel on Android 8.0 and later, where a channel must exist before notifications
 * can be posted to it. show builds a high-priority, ongoing alarm notification from an AlarmInfo
 * and, when a service is present, makes it the service's foreground notification. show(null)
 * cancels the app's notifications and leaves the foreground state.
 */
package com.ixronix.alarmclocklib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class ForegroundNotifier
{
    public static final int ACTIVE_ID = 2;
    public static final String CHANNEL_ID = "lifetimealarmclock";
    public static final int FOREGROUND_ID = 1;
    private NotificationCompat.Builder builder;
    private Context context;
    private Service service;
    private NotificationManagerCompat compat;

    public ForegroundNotifier(Context context, Service service)
    {
        this.context = context;
        this.service = service;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists updates that channel rather than adding a
            // second one.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Life Time Alarm Clock", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Alarms for Life Time Alarm Clock");
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }
        this.compat = NotificationManagerCompat.from(context);
    }

    public NotificationCompat.Builder getBuilder()
    {
        // Returns null until show has been called with a non-null AlarmInfo.
        return this.builder;
    }

    public void show(AlarmInfo alarmInfo)
    {
        if (alarmInfo == null)
        {
            // cancelAll removes every notification the app has posted through the manager, not
            // only this one.
            this.compat.cancelAll();
            if (this.service != null)
            {
                this.service.stopForeground(true);
                PersistentLog.log("Stopped foreground service");
            }
            return;
        }
        PendingIntent pendingIntent = null;
        Class cls = alarmInfo.activityClass;
        if (cls != null)
        {
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the
            // same activity. With no activity class, the notification has neither a tap action nor
            // a full-screen action.
            pendingIntent = PendingIntent.getActivity(this.context, 0, new Intent(this.context, cls), PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // The same pending intent serves as both the tap action and the full-screen intent.
        // setOngoing keeps the user from swiping the notification away.
        this.builder = new NotificationCompat.Builder(this.context, CHANNEL_ID).setContentTitle(alarmInfo.title).setContentText(alarmInfo.text).setSmallIcon(alarmInfo.icon).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setCategory(NotificationCompat.CATEGORY_ALARM).setFullScreenIntent(pendingIntent, true).setOngoing(true);
        // Without a service the builder is only stored, and nothing is posted.
        if (this.service != null)
        {
            // Reusing FOREGROUND_ID replaces the current foreground notification.
            this.service.startForeground(FOREGROUND_ID, getBuilder().build());
            PersistentLog.log("Started foreground service");
        }
    }
}
