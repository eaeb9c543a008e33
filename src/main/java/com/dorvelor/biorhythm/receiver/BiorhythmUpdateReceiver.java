/*
 * Re-registers the notification and widget alarms after the app package is replaced, using the
 * same steps as the boot receiver. The daily notification (request code 0) is set at the time
 * stored in default preferences or cancelled when notifications are off; the midnight widget
 * refresh (request code 1) depends on the "WIDGET_ACTIVE" flag in the private "runtime_data"
 * preferences. Finally a direct broadcast to BiorhythmWakeUpReceiver refreshes the widget list at
 * once, without waiting for the next alarm.
 */
package com.dorvelor.biorhythm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dorvelor.biorhythm.R;

import java.util.Calendar;

import unnamed.DateFormatter;

/**
 * This Receiver receives the broadcast, when the app is updated.
 * It registers or cancels the alarms for the notification and the widget again.
 */
public class BiorhythmUpdateReceiver extends BroadcastReceiver {

    public final String logTag = BiorhythmUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, @NonNull Intent intent) {

        // Any action other than the package-replaced broadcast is ignored.
        if (intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            // Set the widget alarm here.
            Log.d(logTag, "update detected");

            String notPrefKey = context.getString(R.string.pref_key_notification);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Missing preferences fall back to the defaults in the app's resources, so a fresh
            // install still schedules according to those values.
            boolean notificationEnabled = sharedPref.getBoolean(notPrefKey, context.getResources().getBoolean(R.bool.pref_notification));

            int pref_notification_time_default = context
                    .getResources().getInteger(R.integer.pref_notification_time);
            int notificationTime = sharedPref.getInt(
                    context.getString(R.string.pref_key_notification_time), pref_notification_time_default);
            Calendar notification_time = Calendar.getInstance();
            // Hour and minute come from the stored minute count; the date part is replaced with
            // today's date inside setAlarm.
            notification_time.set(Calendar.HOUR_OF_DAY,
                    DateFormatter.minutesToHours(notificationTime));
            notification_time.set(Calendar.MINUTE,
                    DateFormatter.minutesRemainder(notificationTime));

            //Get Alarmmanager for notification
            BiorhythmWakeUpReceiver alarm = new BiorhythmWakeUpReceiver();
            if (notificationEnabled) {
                Log.d(logTag, "re register the alarm manager");
                alarm.setAlarm(context, notification_time, true, 0);
            } else {
                // Cancelling with the same notification flag and request code matches the
                // PendingIntent set earlier, so the old alarm is removed.
                alarm.cancelAlarm(context, true, 0);
            }

            SharedPreferences pref = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
            boolean widgetActive = pref.getBoolean("WIDGET_ACTIVE", false);

            //Create Calendar obj for start of day
            Calendar widget_update_time = Calendar.getInstance();
            // Tomorrow at 00:01:00; setAlarm still moves it to today and then forward one day,
            // since that time has already passed.
            widget_update_time.set(Calendar.DAY_OF_MONTH, widget_update_time.get(Calendar.DAY_OF_MONTH) + 1);
            widget_update_time.set(Calendar.HOUR_OF_DAY, 0);
            widget_update_time.set(Calendar.MINUTE, 1);
            widget_update_time.set(Calendar.SECOND, 0);

            if (widgetActive){
                alarm.setAlarm(context, widget_update_time, false, 1);
            } else {
                alarm.cancelAlarm(context, false, 1);
            }


            // Updates List View Widget
            Intent updateWidgetIntent = new Intent(context, BiorhythmWakeUpReceiver.class);
            updateWidgetIntent.putExtra("NOTIFICATION", false);
            context.sendBroadcast(updateWidgetIntent);
        }
    }
}
