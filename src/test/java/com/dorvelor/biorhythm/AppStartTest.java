/*
 * Robolectric tests of the app's first start and of an update. The first test finds the launcher
 * activity through the package manager and checks the state stored on first start. It then follows
 * the add-contact question to the contact screen. The second test fakes an older stored version
 * and checks that initializeApp migrates the settings. The what's-new dialog must then appear on
 * the next main screen but not on the one after.
 */
package com.dorvelor.biorhythm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvelor.biorhythm.gui.AddUserActivity;
import com.dorvelor.biorhythm.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import unnamed.WhatsNewDialog;

/**
 * Starts the app as Android does: the manifest's application, then its launcher activity. Run
 * alone, it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void firstStartSetsUpAndOffersToAddAContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BiorhythmApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launcher entry, so the test follows whichever
        // activity is declared there. The unchecked cast needs the suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through its lifecycle up to resume before its views are
        // read.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        String date = ((TextView) screen.findViewById(R.id.biorhythmDate)).getText().toString();
        // With no contact yet, the latest dialog must be the question that offers to add one; the
        // cast fails if another kind of dialog is last.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        System.out.println(screen.getTitle() + " shows " + date + " and asks: " + question);

        Calendar today = Calendar.getInstance();
        // CURRENT_DAY holds the day of the month of the last start.
        assertEquals(today.get(Calendar.DAY_OF_MONTH),
                app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getInt("CURRENT_DAY", 0));
        // The default curve selection holds three entries, and one alarm is scheduled.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app)
                .getStringSet(app.getString(R.string.pref_key_curve_list), null).size());
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // getBoolean's default is false, so an absent key passes this check as well.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_key_whats_new_dialog), false));

        // with no contact yet, the lines switch still stores its choice
        screen.findViewById(R.id.switch_lines_or_curves).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.pref_key_lines_instead_of_filled_curves), false));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the intent the screen started, here the contact screen.
        assertEquals(AddUserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateMigratesTheSettingsAndShowsWhatsNewOnce() {
        BiorhythmApplication app = (BiorhythmApplication) RuntimeEnvironment.getApplication();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        // version 1500 kept the notification time as text
        app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).edit().putInt("VERSION", 1500).commit();
        // clear() drops whatever the application's own startup already stored, leaving the text
        // value as the only notification setting.
        settings.edit().clear().putString(app.getString(R.string.pref_key_notification_time), "495").commit();
        // Run again so that the migration sees version 1500.
        app.initializeApp();
        // The text 495 has been turned into the int 495.
        assertEquals(495, settings.getInt(app.getString(R.string.pref_key_notification_time), 0));
        // The migration also stores the expected colour value under PHYSICAL.
        assertEquals(0xFFE53935, settings.getInt("PHYSICAL", 0));
        // The stored version is raised to 1560 once migrated.
        assertEquals(1560, app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).getInt("VERSION", 0));

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.getSupportFragmentManager().findFragmentByTag("whatsnew") instanceof WhatsNewDialog);
        // clickMenuItem returns true when the rate-this-app item was handled.
        assertTrue(shadowOf(first).clickMenuItem(R.id.action_rate_this_app));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second main screen doesn't show the dialog again.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("whatsnew"));
    }
}
