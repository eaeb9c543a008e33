/*
 * Backs a preference that holds a notification time as a single int, which DateFormatter splits
 * into hour and minute for display. The constructor loads the current value from the default
 * SharedPreferences under pref_key_notification_time, falling back to an integer resource.
 * saveTime is the one place that changes the value: it updates the field, persists it and
 * refreshes the summary. The initial-value callback routes through saveTime as well. The dialog
 * uses the pref_dialog_time layout.
 */
package com.dorvelor.biorhythm.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;

import com.dorvelor.biorhythm.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.DateFormatter;

public class TimeDialogPreference extends DialogPreference {
    public static final String TAG =
            TimeDialogPreference.class.getSimpleName();
    public static final String DIALOG_TAG = "TimeDialogPreference";
    public final int layoutResId;
    /**
     * Read in the constructor and updated by saveTime. getSummary formats it and the default-value
     * fallbacks use it.
     */
    public int notificationTime;

    public TimeDialogPreference(Context context) {
        this(context, null);
    }

    public TimeDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public TimeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layoutResId = R.layout.pref_dialog_time;

        this.setPositiveButtonText(android.R.string.ok);
        this.setNegativeButtonText(android.R.string.cancel);

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Read eagerly at construction, so the summary can be shown before the preference
        // framework restores a value.
        this.notificationTime = sharedPreferences.getInt(
                context.getString(R.string.pref_key_notification_time),
                context.getResources().getInteger(
                        R.integer.pref_notification_time));
    }

    @Override
    public CharSequence getSummary() {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = DateFormatter.minutesToHours(notificationTime);
        int minute = DateFormatter.minutesRemainder(notificationTime);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        java.text.DateFormat timeFormat =
                DateFormat.getTimeFormat(this.getContext());
        Date date = new Date(calendar.getTimeInMillis());
        return timeFormat.format(date);
    }

    public int getNotificationTime() {
        return this.notificationTime;
    }

    public void saveTime(int time) {
        Log.d(TAG, "Save new time: " + time);
        // Set before getSummary() is called below, because getSummary() formats this field.
        this.notificationTime = time;
        this.persistInt(time);
        this.setSummary(this.getSummary());
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Takes the XML default if one is given, otherwise the value already loaded in the
        // constructor.
        return a.getInt(index, notificationTime);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        Log.d(TAG, "Restore persisted initial value: " + restorePersistedValue);

        // Restoring reads the persisted int, using the loaded field as the fallback. Otherwise it
        // uses the default from onGetDefaultValue. The line below recomputes the same value, and
        // saveTime then persists it and refreshes the summary.
        int restoredVal = restorePersistedValue ? this.getPersistedInt(notificationTime) : (Integer) defaultValue;
        Log.d(TAG, "Restore: " + restoredVal);
        this.saveTime(restorePersistedValue ? this.getPersistedInt(notificationTime) : (Integer) defaultValue);
    }

    @Override
    public int getDialogLayoutResource() {
        // Always the pref_dialog_time layout set in the constructor.
        return layoutResId;
    }
}
