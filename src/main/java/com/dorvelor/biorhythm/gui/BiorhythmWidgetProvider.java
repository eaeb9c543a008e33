/*
 * Drives the home-screen biorhythm widget. Enabling it checks for a default contact, opening
 * AddUserActivity if there is none. It also schedules a wake-up alarm for one minute past midnight
 * of the next day and sets WIDGET_ACTIVE in the runtime_data preferences; disabling cancels that
 * alarm and clears the flag. Each received broadcast goes first to the base class, then to
 * onUpdate for all of this provider's widget ids. onUpdate binds each widget's list to
 * BiorhythmWidgetService and sets a click template that opens MainActivity.
 */
package com.dorvelor.biorhythm.gui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.receiver.BiorhythmWakeUpReceiver;
import com.dorvelor.biorhythm.service.BiorhythmWidgetService;

import java.util.Calendar;

import unnamed.UserDatabase;

/**
 * This class provides all the implementation needed for the biorhythm widget to work.
 */
public class BiorhythmWidgetProvider extends AppWidgetProvider
{
    private static final String TAG = BiorhythmWidgetProvider.class.getSimpleName();

    @Override
    public void onDisabled(Context context)
    {
        BiorhythmWakeUpReceiver biorhythmWakeUpReceiver = new BiorhythmWakeUpReceiver();
        // Passes the same false and 1 arguments that onEnabled gives to setAlarm.
        biorhythmWakeUpReceiver.cancelAlarm(context, false, 1);

        SharedPreferences runTimeData = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = runTimeData.edit();
        editor.putBoolean("WIDGET_ACTIVE", false);
        editor.apply();
    }

    @Override
    public void onEnabled(Context context)
    {
        UserDatabase userDatabase = new UserDatabase(context);
        userDatabase.open();
        Cursor cursor = userDatabase.queryDefaultContact();
        userDatabase.closeDatabase();

        /* Check if there is a user present, otherwise launch the add user activity */
        if(cursor == null || !cursor.moveToFirst())
        {
            Intent intent = new Intent(context, AddUserActivity.class);
            // The context here is not an activity, so the platform requires FLAG_ACTIVITY_NEW_TASK
            // to start one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if(cursor != null) cursor.close();

        // Schedule updates
        BiorhythmWakeUpReceiver biorhythmWakeUpReceiver = new BiorhythmWakeUpReceiver();
        final Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so adding one past the last day of a month rolls over;
        // for example, day 31 of a 31-day month becomes day 1 of the next month, then set to
        // 00:01:00.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        biorhythmWakeUpReceiver.setAlarm(context, calendar, false, 1);

        /* Set flag, that a widget is present */
        SharedPreferences runTimeData = context.getSharedPreferences("runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = runTimeData.edit();
        editor.putBoolean("WIDGET_ACTIVE", true);
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The base class dispatches the standard widget actions first; after that, every
        // broadcast, whatever its action, refreshes all instances of this provider.
        super.onReceive(context, intent);
        Log.d(TAG, "onReceive: entering");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, BiorhythmWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Log.d(TAG, "onUpdate: entering");

        for(int i = 0; i < appWidgetIds.length; i++)
        {
            Log.d(TAG, "onUpdate: Loop "+ i);

            // Set up the intent that starts the BiorhythmWidgetService, which will
            // provide the views for this collection.
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_biorhythm);
            Intent intent = new Intent(context, BiorhythmWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Intents that differ only in extras compare as equal, so the intent is encoded into
            // its own data URI to keep each widget's service intent distinct; without it, widgets
            // could share one list factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteView.setRemoteAdapter(R.id.lvWidgetLIst, intent);

            Intent item = new Intent(context, MainActivity.class);

            PendingIntent btnSubmitTestPI;

            /* Explicit mutability flag on API 31 and above */
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                // Since API 31 a mutability flag is mandatory; the template must be mutable so
                // each list item's fill-in intent can be merged into it. Request code 0 is shared
                // by all widgets, and FLAG_UPDATE_CURRENT refreshes that single pending intent.
                btnSubmitTestPI = PendingIntent.getActivity(context, 0, item,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else
            {
                btnSubmitTestPI = PendingIntent.getActivity(context, 0, item,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            remoteView.setPendingIntentTemplate(R.id.lvWidgetLIst, btnSubmitTestPI);
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteView);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
