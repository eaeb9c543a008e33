package com.dorvelor.biorhythm.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.gui.BiorhythmWidgetProvider;
import com.dorvelor.biorhythm.gui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.DateFormatter;

/**
 * Receives the alarms for the daily notification and the widget update.
 */

public class BiorhythmWakeUpReceiver extends BroadcastReceiver {

    public static final String LOG_TAG = BiorhythmWakeUpReceiver.class.getSimpleName();
    /**
     * Overwritten on every setAlarm or cancelAlarm call, so it holds only the most recent
     * instance.
     */
    public AlarmManager alarmManager;
    public PendingIntent alarmIntent;

    /** Cancels the alarm with the given notification flag and request code.*/

    public void cancelAlarm(Context context, boolean notification, int id_rc) {
        Log.d(LOG_TAG, "cancelAlarm: get the pending intent and deactivates it.");
        // Cancelling matches by target and request code. Each of codes 0 and 1 cancels only its
        // own alarm.
        alarmIntent = createAlarmIntent(context, notification, id_rc);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }


    /**
     * Adds the notification to status bar.
     * @param context The context to find the resources.
     */
    public final void showNotification(Context context){
        Log.d(LOG_TAG,"fireNotification: assemble notification");

        try {
            //Date formatting
            Calendar calendar = Calendar.getInstance();
            // Calendar months start at 0, so March (2) becomes 3. Hour and minute are passed as 0.
            String date = DateFormatter.formatTimeFromFields(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0);
            // Getting text
            String textTitle = context.getString(R.string.biorhythmHeadline);
            String textContent = context.getString(R.string.txt_your_biorhythm_on) + " " + date;

            //Add Channel ID
            int notificationID = 1; //Change notificationID to have multiple notifications
            String channelID = "biorhythmCreatorNotiChan_01";
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating a channel that already exists does not
            // duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mNotificationManager != null) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // Notification setup
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("NOTIFICATION", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent;
            int versionNumber = Build.VERSION.SDK_INT;
            // From API 31 a PendingIntent must state its mutability, or creating it throws.
            if (versionNumber >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, notificationID, intent, 0);
            }
            Notification notification = new NotificationCompat.Builder(context, channelID)
                    .setContentTitle(textTitle)
                    .setContentText(textContent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelID)
                    .build();
            // Assigning replaces any flags set by the builder. Auto-cancel removes the
            // notification on tap, and insistent repeats its sound until it is handled.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

            //Fire the notification
            if (mNotificationManager != null) {
                mNotificationManager.notify(notificationID, notification);
            }
        } catch (NullPointerException e) {
            // NPEs should only occur when no user present, we can't do anything and just have to return.
            Log.d(LOG_TAG,"fireNotification: NullPointerException, most likely there was no user");

        }

    }

    /**
     * Creates the pending intent that broadcasts to this receiver.
     * @param context The context needed to create an intent and the alarm intent.
     * @return The pending intent instance.
     */
    public final PendingIntent createAlarmIntent(Context context, boolean notification, int id_rc){
        // An explicit intent back to this receiver. The extra tells onReceive whether to show the
        // notification besides refreshing the widget.
        Intent intent = new Intent(context, BiorhythmWakeUpReceiver.class);
        intent.putExtra("NOTIFICATION",notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code.
            return PendingIntent.getBroadcast(context, id_rc, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, id_rc, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }


    /**
     * Sets a daily inexact repeating alarm at the time of the given calendar, starting today or,
     * if that time has already passed, tomorrow. Also enables the boot receiver.
     */
    public void setAlarm(Context context, @NonNull Calendar calendar, boolean notification, int id_rc) {
        Log.d(LOG_TAG, "setAlarm: register the alarm manager for notifications");
        // Used for log output only. hh is a 12-hour clock without an AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd hh:mm:ss 'GMT'Z yyyy");
        Log.d(LOG_TAG, "setAlarm: The given notification time is: " + simpleDateFormat.format(calendar.getTime()));
        // Move the given time to today

        Calendar now = Calendar.getInstance();
        // Keeps the time of day but sets the date to today. This changes the caller's Calendar.
        calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));


        // Example: now 08:00 and target 07:30 gives tomorrow 07:30. A time equal to now is not
        // before it, so it stays today.
        if (calendar.before(now)) {
            Log.d(LOG_TAG, "setAlarm: Notification time is in the past!");
            //To the next day if the calendar is already set into the past.
            calendar.add(Calendar.DATE, 1);
        }
        Log.d(LOG_TAG, "setAlarm: notification time to set: " + simpleDateFormat.format(calendar.getTime()));
        Log.d(LOG_TAG, "setAlarm: notification time to set in millis: " + calendar.getTimeInMillis());



        alarmIntent = createAlarmIntent(context, notification, id_rc);

        // Setup alarm manager
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // set inexact repeating alarm
        alarmManager.setInexactRepeating(AlarmManager.RTC,
            calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

        //Enable Boot Broadcast Listener
        ComponentName receiver = new ComponentName(context, BiorhythmBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG,"alarm manager broadcast received");

        Bundle extras = intent.getExtras();
        boolean isNotification = false;
        // Without extras the broadcast is treated as a widget refresh only.
        if (extras != null){
            isNotification = extras.getBoolean("NOTIFICATION", false);
        }
        Log.d(LOG_TAG, "onReceive: notification=" + isNotification);

        // refresh list widget
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Every broadcast refreshes the widget list, including the notification alarms.
        widgetManager.notifyAppWidgetViewDataChanged(
                widgetManager.getAppWidgetIds(new ComponentName(context, BiorhythmWidgetProvider.class)),
                R.id.lvWidgetLIst);

        if (isNotification) {
            showNotification(context);
        }
    }
}
