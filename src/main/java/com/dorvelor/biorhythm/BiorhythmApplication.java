package com.dorvelor.biorhythm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.dorvelor.biorhythm.receiver.BiorhythmWakeUpReceiver;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import unnamed.UserDatabase;
import unnamed.DateFormatter;

public class BiorhythmApplication extends Application {
    public static final String TAG = "";


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Biorhythm Application started in mode: release");
        MobileAds.initialize(this);
        initializeApp();
    }

    /**
     * A method which performs initialization operations on the biorhythm application.
     */
    public void initializeApp() {
        //set up database
        UserDatabase ub = new UserDatabase(getApplicationContext());
        ub.open();

        //set up shared preferences
        SharedPreferences prefs = getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Datum des aktuellen Tages in den Shared Prefs abspeichern
        editor.putInt("CURRENT_DAY", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        editor.putInt("CURRENT_MONTH", Calendar.getInstance().get(Calendar.MONTH) + 1);
        editor.putInt("CURRENT_YEAR", Calendar.getInstance().get(Calendar.YEAR));

        //look up default contact
        Cursor c = ub.queryDefaultContact();
        if (c == null || !c.moveToFirst()) {
            Log.d(TAG, "onCreate: First start of this app.");
            //No default contact found

            //default biorhythm start time 8:30
            Calendar c_start_time = Calendar.getInstance();
            c_start_time.set(Calendar.HOUR_OF_DAY, 8);
            c_start_time.set(Calendar.MINUTE, 30);
            c_start_time.set(Calendar.SECOND, 0);

            //set persistent app settings to default values
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            SharedPreferences.Editor mEditor = pref.edit();

            // set curves
            Set<String> curves = pref.getStringSet(getString(R.string.pref_key_curve_list),null);
            String[] default_curves = getResources().getStringArray(R.array.default_vals_available_curves);

            if(curves==null){
                curves=new HashSet<>();
            }

            Collections.addAll(curves, default_curves);
            mEditor.putStringSet(getString(R.string.pref_key_curve_list),curves);
            mEditor.apply();

            //setup default notifications
            scheduleNotifications(getApplicationContext());

        } else {
            // store the value read from the default contact row
            editor.putLong("", c.getInt(c.getColumnIndex("")));
        }
        if (c != null) c.close();

        // Get new version to check if new version was installed
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            int oldVersion;

            // default value for when the pref was never set
            try {
                oldVersion = prefs.getInt("VERSION", -1);
            } catch (ClassCastException cce) {
                Log.d(TAG, "biorhythmInitCode: ClassCastException wg. update von alter version. alles gut kein Problem");
                // stored value has an older type, so this is an update
                oldVersion = 870;
            }

            // Überprüfen ob neue Version optained
            if (oldVersion == versionCode) {
                Log.d(TAG, "This is not a new version, all okay continue startup");
            } else {
                Log.d(TAG, "onCreate: New version!");
                // Setup für die neue Version

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                SharedPreferences.Editor settingsEditor = settings.edit();

                Set<String> curves = settings.getStringSet(getString(R.string.pref_key_curve_list), null);

                // when an update is from version 870 or older or curves are <not set> reinitialize the curve list
                if (oldVersion <= 870 || curves == null) {

                    curves = settings.getStringSet(getString(R.string.pref_key_curve_list), null);

                    String[] default_curves = getResources().getStringArray(R.array.default_vals_available_curves);

                    if (curves == null) {
                        curves = new HashSet<>();
                    }

                    Collections.addAll(curves, default_curves);
                    settingsEditor.putStringSet(getString(R.string.pref_key_curve_list), curves);
                }

                // set default curve colors for updates from version 1530 or older
                if (oldVersion <= 1530) {

                    String[] curveColorKeys = getResources().getStringArray(R.array.entry_vals_available_curves);
                    int[] default_curve_colors = getResources().getIntArray(R.array.default_colors_available_curves);

                    for (int i = 0; i < curveColorKeys.length; i++) {

                        settingsEditor.putInt(curveColorKeys[i], default_curve_colors[i]);
                    }
                }

                if (oldVersion < 1550) {
                    Log.d(TAG, "update from earlier version to 1550");
                    //migrate from date to time
                    Log.d(TAG,"migrate date preference from older version: "+oldVersion);
                    int minutesAfterMidnight;
                    Calendar calendar = Calendar.getInstance();
                    int defaultValue = getResources().getInteger(R.integer.pref_notification_time);
                    try {
                        int value = (int) Long.parseLong(settings.getString(getString(R.string.pref_key_notification_time),String.valueOf(defaultValue)));
                        int hours = DateFormatter.minutesToHours(value);
                        int minutes = DateFormatter.minutesRemainder(value);
                        minutesAfterMidnight = hours*60+minutes;
                    } catch (ClassCastException e) {
                        Log.d(TAG,"catch ClassCastException - looks like an app update");
                        long dateValue = settings.getLong(getString(R.string.pref_key_notification_time),defaultValue);
                        calendar.setTimeInMillis(dateValue);
                        int hours = calendar.get(Calendar.HOUR_OF_DAY);

                        int minutes = calendar.get(Calendar.MINUTE);
                        minutesAfterMidnight = hours*60+minutes;
                    }
                    Log.d(TAG, "notification time is set to "+minutesAfterMidnight+" minutes after midnight");

                    settingsEditor.putInt(getString(R.string.pref_key_notification_time),minutesAfterMidnight);
                }

                // Show the what's new dialog on startup unless this is the first install
                if (oldVersion != -1) {
                    settingsEditor.putBoolean(getString(R.string.pref_key_whats_new_dialog), true);
                }

                settingsEditor.apply();


                //Shared prefs wieder wegschreiben
                editor.putInt("VERSION", versionCode);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        editor.apply();
        ub.closeDatabase();
    }



    public void scheduleNotifications(Context context){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        boolean enable_notification = settings.getBoolean(context.getString(R.string.pref_key_notification),context.getResources().getBoolean(R.bool.pref_notification));

        BiorhythmWakeUpReceiver bwr = new BiorhythmWakeUpReceiver();

        if(enable_notification) {
            int not_time = 510;
            try{
                int default_time = context.getResources().getInteger(R.integer.pref_notification_time);
                not_time = settings.getInt(context.getString(R.string.pref_key_notification_time),default_time);
            } catch (ClassCastException e){
                // stored value has an older type; keep 8:30 as notification time
            }
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.HOUR_OF_DAY,DateFormatter.minutesToHours(not_time));
            cal.set(Calendar.MINUTE,DateFormatter.minutesRemainder(not_time));
            bwr.setAlarm(context,cal,true,0);

        } else {
            bwr.cancelAlarm(context,true,0);
        }
    }
}
