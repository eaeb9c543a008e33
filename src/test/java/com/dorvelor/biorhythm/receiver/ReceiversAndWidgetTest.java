/*
 * Tests the broadcast receivers, which schedule alarms and post the notification, and the widget
 * provider with its row factory. Results are read through Robolectric shadows of AlarmManager,
 * NotificationManager and AppWidgetManager. Each test starts from a fresh application, so alarms,
 * preferences and contacts never carry over between tests.
 */
package com.dorvelor.biorhythm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.gui.AddUserActivity;
import com.dorvelor.biorhythm.gui.BiorhythmWidgetProvider;
import com.dorvelor.biorhythm.service.BiorhythmWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import unnamed.Contacts;

@RunWith(RobolectricTestRunner.class)
public class ReceiversAndWidgetTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theNotificationAlarmPostsTheNotification() {
        // A default contact is stored first, so the receiver has a contact to compute for.
        Contacts.add("Ann", 1990, 1, 1, true);
        // The NOTIFICATION extra set to true sends the wake-up receiver down its notification
        // path.
        app.sendBroadcast(new Intent(app, BiorhythmWakeUpReceiver.class).putExtra("NOTIFICATION", true));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(1);
        assertEquals(0x7f0800a6, posted.getSmallIcon().getResId());
        assertEquals("Your biorhythm", shadowOf(posted).getContentTitle().toString());
        assertEquals("biorhythmCreatorNotiChan_01", posted.getChannelId());
    }

    @Test
    public void aPastAlarmTimeMovesToTomorrow() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // One minute ago plus one day: a past time keeps its hour and minute and moves to the same
        // time tomorrow.
        Calendar expected = (Calendar) past.clone();
        expected.add(Calendar.DATE, 1);
        new BiorhythmWakeUpReceiver().setAlarm(app, past, true, 0);
        assertEquals(expected.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void bootAndUpdateSetBothAlarmsAgain() {
        // The widget flag is set so that the receivers set the widget alarm as well as the other
        // one, which makes two alarms.
        app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).edit().putBoolean("WIDGET_ACTIVE", true).commit();
        BroadcastReceiver[] receivers = {new BiorhythmBootReceiver(), new BiorhythmUpdateReceiver()};
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED};
        for (int i = 0; i < receivers.length; i++) {
            // One alarm is cancelled before each receiver. Setting an alarm with an equal
            // PendingIntent replaces it, so the count reaches 2 only if the receiver sets both.
            new BiorhythmWakeUpReceiver().cancelAlarm(app, true, 0);
            receivers[i].onReceive(app, new Intent(actions[i]));
            // The action is passed as the failure message, so a failure names the receiver.
            assertEquals(actions[i], 2, alarms().getScheduledAlarms().size());
        }
    }

    @Test
    public void theWidgetShowsTheDefaultContactsCurvesOrAsksForOne() {
        BiorhythmWidgetProvider provider = new BiorhythmWidgetProvider();
        // With no contact stored yet, enabling the widget opens AddUserActivity and records the
        // widget as active.
        provider.onEnabled(app);
        assertEquals(AddUserActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getBoolean("WIDGET_ACTIVE", false));

        Contacts.add("Ann", 2000, 1, 1, true);
        // The shadow creates a widget instance of this provider and returns its id, which the
        // factory reads from the intent extra.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BiorhythmWidgetProvider.class, R.layout.widget_biorhythm);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(BiorhythmWidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
        // onDataSetChanged loads the rows, so it has to run before getCount and getViewAt.
        rows.onDataSetChanged();
        assertEquals(3, rows.getCount());
        TextView row = (TextView) rows.getViewAt(0).apply(app, null);
        // The regex allows a minus sign, because the day's value depends on when the test runs.
        assertTrue(row.getText().toString(), row.getText().toString().matches("Physical: -?\\d+ %"));

        provider.onDisabled(app);
        // false is read with true as the default, so it proves that the flag was written as false.
        assertFalse(app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getBoolean("WIDGET_ACTIVE", true));
    }
}
