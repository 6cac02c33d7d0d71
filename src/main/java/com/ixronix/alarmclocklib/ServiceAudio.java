/*
 * Service that shows the alarm-ringing notification. onCreate makes a ForegroundNotifier, a start
 * intent with action "start" shows a notification with the ringing message, and onDestroy passes
 * null to the notifier. Clients in the same process bind and call LocalBinder.getService to reach
 * the instance directly. If the app's task is removed, the service launches ActivityDummy in a new
 * task.
 */
package com.ixronix.alarmclocklib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ServiceAudio extends Service {
    private final IBinder binder = new LocalBinder();
    ForegroundNotifier notifier;

    public class LocalBinder extends Binder {
        ServiceAudio getService() {
            return ServiceAudio.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        notifier = new ForegroundNotifier(getApplicationContext(), this);
        PersistentLog.logAt("    (ServiceAudio created)", PersistentLog.NO_ID);
    }

    @Override
    public void onDestroy() {
        PersistentLog.log("Stopped foreground service");
        if(notifier != null)
            notifier.show(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate a killed service and call this method with a null
        // intent. That case is logged and answered with START_NOT_STICKY, so the system won't
        // restart it again.
        if(intent != null) {
            // Any other action is accepted without changing the notification.
            if(intent.getAction().equals("start")) {
                PersistentLog.logAt("    (ServiceAudio started)", PersistentLog.NO_ID);
                updateNotification(true);
            }
        }
        else {
            PersistentLog.log("ERROR: onStartCommand started with null intent");
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        PersistentLog.logAt("    (calling dummy activity", PersistentLog.NO_ID);
        Intent intent = new Intent(this, ActivityDummy.class);
        // Required because startActivity is called from a Service rather than an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * When ringing is true, it shows an AlarmInfo that uses the localized ringing message for all
     * three text fields, with the notification icon and ActivityHome passed in. When false, it
     * clears the notification and stops the service. Without a notifier it does nothing.
     */
    private void updateNotification(boolean ringing)
    {
        if(notifier != null) {
            if (ringing) {
                String msg = getApplicationContext().getString(R.string.notif_alarm_ringing);
                notifier.show(new AlarmInfo(2,
                        msg, msg, msg, ResourceIds.notificationIcon, ActivityHome.class));
            }
            else {
                notifier.show(null);
                stopSelf();
            }
        }
    }
}
