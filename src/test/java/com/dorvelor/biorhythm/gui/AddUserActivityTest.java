/*
 * Robolectric tests of the screen that adds or edits a contact. They cover the messages for a
 * missing name or birth date and for a future birth. They check how the first contact's checkboxes
 * land in the default preferences and the alarm schedule. They check that a picked birth survives
 * the recreation a dark-theme tick causes, and that editing a contact renames its journal notes.
 * The helpers drive the real date and time dialogs, idling the main looper between the steps.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorvelor.biorhythm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.BioContact;
import unnamed.Contacts;
import unnamed.UserDatabase;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs everything posted to the main looper, such as a dialog shown after a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(AddUserActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * month is zero-based, as in DatePickerDialog, so 2 stands for March. The time dialog only
     * appears after the date is confirmed, hence the idle between the two.
     */
    private static void pickBirth(AddUserActivity screen, int year, int month, int day, int hour, int minute) {
        screen.findViewById(R.id.etDate).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theFirstContactStoresItsChoicesAndRefusesMissingOrFutureBirths() {
        AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        // With no contact yet, the default-user checkbox is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.cbDefaultUser).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        assertEquals("A name or the date of birth is missing", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etFirstName, "Ann");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        // January 1st of next year is always in the future.
        pickBirth(screen, next.get(Calendar.YEAR), 0, 1, 0, 0);
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        assertEquals("The date of birth is in the future", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open.
        assertFalse(screen.isFinishing());

        // Picking again replaces the future date.
        pickBirth(screen, 1990, 2, 4, 8, 15);
        ((CheckBox) screen.findViewById(R.id.cbNotifications)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.cbAveragedValues)).setChecked(true);
        // The box is clicked rather than set, and the force-dark setting is then found stored.
        screen.findViewById(R.id.cbForceNightMode).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        assertTrue(screen.isFinishing());

        UserDatabase db = new UserDatabase(app).open();
        BioContact ann = new BioContact(db.queryDefaultContact());
        db.closeDatabase();
        assertEquals("Ann", ann.getName());
        assertEquals(1990, ann.getYear());
        // The picker's month 2 comes back one-based, as 3.
        assertEquals(3, ann.getMonth());
        assertEquals(8, ann.getHour());
        assertEquals(15, ann.getMinute());
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_key_notification), true));
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_key_todays_values_as_average), false));
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_key_force_dark_theme), false));
        // With notifications unchecked, no alarm is scheduled.
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void thePickedBirthSurvivesTheDarkThemeRecreation() {
        // AppCompat keeps the night mode across tests: start light, so that the tick changes it
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ActivityController<AddUserActivity> controller = Robolectric.buildActivity(AddUserActivity.class).setup();
        AddUserActivity first = controller.get();
        type(first, R.id.etFirstName, "Dora");
        pickBirth(first, 1979, 0, 5, 22, 30);
        first.findViewById(R.id.cbForceNightMode).performClick();
        idle();
        // The controller now holds the recreated activity; assertNotSame shows that the theme
        // change recreated it.
        AddUserActivity screen = controller.get();
        assertNotSame(first, screen);
        // Saving from the new instance still stores the birth picked in the old one.
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        assertTrue(screen.isFinishing());
        UserDatabase db = new UserDatabase(app).open();
        BioContact dora = new BioContact(db.queryDefaultContact());
        db.closeDatabase();
        assertEquals(1979, dora.getYear());
        assertEquals(5, dora.getDay());
        assertEquals(22, dora.getHour());
        assertEquals(30, dora.getMinute());
    }

    @Test
    public void editingAContactRenamesItsNotes() {
        BioContact ann = Contacts.add("Ann", 1990, 3, 4, true);
        Contacts.add("Bob", 1985, 6, 15, false);
        UserDatabase db = new UserDatabase(app).open();
        // The note keeps its own copy of the first name, which the edit must update.
        db.insertJournalEntry((int) ann.getId(), "Ann Doe", "Ann", 2024, 5, 6, 7, 8, "Run", "5 km");
        AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class,
                new Intent(app, AddUserActivity.class).putExtra("CONTACT", ann)).setup().get();
        assertEquals("Change contact", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Ann", ((EditText) screen.findViewById(R.id.etFirstName)).getText().toString());
        type(screen, R.id.etFirstName, "Anna");
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        assertTrue(screen.isFinishing());
        // Only the first name was changed, so Doe stays.
        assertEquals("Anna Doe", new BioContact(db.queryContact(ann.getId())).getName());
        Cursor note = db.queryJournalEntries(ann.getId());
        note.moveToFirst();
        assertEquals("Anna", note.getString(note.getColumnIndex("firstname")));
        // Editing updates the row and inserts no new contact: still Ann and Bob.
        assertEquals(2, db.queryAllContacts().getCount());
        db.closeDatabase();
    }
}
