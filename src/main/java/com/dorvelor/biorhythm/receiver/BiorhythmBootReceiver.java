/*
 * On the boot-completed broadcast, rebuilds the app's two repeating alarms from stored settings
 * and then asks the wake-up receiver for one immediate widget refresh. The notification alarm uses
 * request code 0 and a time read from default preferences; the widget alarm uses request code 1
 * and is set only while the "WIDGET_ACTIVE" flag in "runtime_data" is true. Each alarm is either
 * set or cancelled, so a disabled setting also clears any alarm left over from before the reboot.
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
 * Kicks off the biorhythm alarm on system boot.
 */
public class BiorhythmBootReceiver extends BroadcastReceiver {

    public final String logTag = BiorhythmBootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, @NonNull Intent intent) {

        // Only the boot action is handled; any other action leaves every alarm untouched.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Set the widget alarm here.
            Log.d(logTag, "reboot detected");

            String notPrefKey = context.getString(R.string.pref_key_notification);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean notificationEnabled = sharedPref.getBoolean(notPrefKey, context.getResources().getBoolean(R.bool.pref_notification));

            int pref_notification_time_default = context
                    .getResources().getInteger(R.integer.pref_notification_time);
            int notificationTime = sharedPref.getInt(
                    context.getString(R.string.pref_key_notification_time), pref_notification_time_default);
            Calendar notification_time = Calendar.getInstance();
            // The stored time is a count of minutes that DateFormatter splits into the hour and
            // minute fields; seconds and milliseconds keep the current clock values.
            notification_time.set(Calendar.HOUR_OF_DAY,
                    DateFormatter.minutesToHours(notificationTime));
            notification_time.set(Calendar.MINUTE,
                    DateFormatter.minutesRemainder(notificationTime));

            //Get Alarmmanager for notification
            BiorhythmWakeUpReceiver alarm = new BiorhythmWakeUpReceiver();
            if (notificationEnabled) {
                Log.d(logTag, "re register the alarm manager");
                // The flag and request code pair (true, 0) must match the one passed to
                // cancelAlarm, because createAlarmIntent builds the PendingIntent from both.
                alarm.setAlarm(context, notification_time, true, 0);
            } else {
                alarm.cancelAlarm(context, true, 0);
            }

            SharedPreferences pref = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
            boolean widgetActive = pref.getBoolean("WIDGET_ACTIVE", false);

            //Create Calendar obj for start of day
            Calendar widget_update_time = Calendar.getInstance();
            // The default Calendar is lenient, so day 31 plus one rolls over to the first of the
            // next month instead of failing.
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
            // With the flag false, the wake-up receiver only refreshes the widget list and shows
            // no notification.
            updateWidgetIntent.putExtra("NOTIFICATION", false);
            context.sendBroadcast(updateWidgetIntent);
        }
    }
}
