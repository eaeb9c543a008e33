/*
 * Robolectric tests for the note screen and the note list of one contact. They cover writing a
 * note through the date and time pickers with headline and text checks, opening a stored note
 * read-only and then changing it, and listing notes in date order. They also cover editing and
 * deleting from list rows and exporting the notes as CSV shared through a file provider. setUp
 * adds a contact and opens the user database; notes made directly with addNote all fall in month 5
 * at 9:30 and differ only in their day, so the tests control the order. Every click that shows a
 * dialog or posts work is followed by draining the main looper before the result is read.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvelor.biorhythm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.BioContact;
import unnamed.Contacts;
import unnamed.DateFormatter;
import unnamed.JournalEntry;
import unnamed.UserDatabase;

@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    /**
     * The only contact whose notes are written, listed and exported.
     */
    private BioContact ann;
    /**
     * Opened once per test on the application context; tests use it both to seed notes and to
     * check what the screens stored.
     */
    private UserDatabase db;

    @Before
    public void setUp() {
        ann = Contacts.add("Ann", 1990, 1, 1, true);
        db = new UserDatabase(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * Moves to the first row so new JournalEntry(cursor) reads a note at once; with several notes
     * it is whichever the query returns first. The cursor is never closed.
     */
    private Cursor notes() {
        Cursor c = db.queryJournalEntries(ann.getId());
        c.moveToFirst();
        return c;
    }

    /**
     * Returns the new row id, which the CSV and update checks compare against. The month is
     * one-based here, as the exported line shows 5.
     */
    private long addNote(int day, String subject, String text) {
        return db.insertJournalEntry((int) ann.getId(), ann.getName(), ann.getFirstName(), 2024, 5, day, 9, 30, subject, text);
    }

    /**
     * Adds the contact extra to the caller's own intent, so callers can put note extras on it
     * first.
     */
    private AddNoteActivity openNote(Intent extras) {
        return Robolectric.buildActivity(AddNoteActivity.class, extras.putExtra("biocontact_extra", ann)
                .setClass(RuntimeEnvironment.getApplication(), AddNoteActivity.class)).setup().get();
    }

    private static void type(AddNoteActivity screen, String subject, String text) {
        ((EditText) screen.findViewById(R.id.et_subject)).setText(subject);
        ((EditText) screen.findViewById(R.id.et_text)).setText(text);
    }

    /**
     * Runs everything queued on the main looper, so a dialog shown or a value set from a click
     * exists before the test reads it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsANoteWithThePickedTimeOnceHeadlineAndTextAreThere() {
        // Opened without a note extra, the screen starts a new note for the contact.
        AddNoteActivity screen = openNote(new Intent());
        assertEquals("Ann Doe", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        screen.findViewById(R.id.tv_note_time).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is stored and shown as month 5, as the
        // expected text below uses.
        date.updateDate(2024, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the date opens a time picker next, which is why the latest dialog can be cast
        // to TimePickerDialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 8);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DateFormatter.formatLongDateFromFields(2024, 5, 6, 7, 8),
                ((TextView) screen.findViewById(R.id.tv_note_time)).getText().toString());

        // The headline is checked before the text, so an empty form reports only the missing
        // headline.
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        assertEquals("The headline is missing", ShadowToast.getTextOfLatestToast());
        type(screen, "Run", "");
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        assertEquals("The text is missing", ShadowToast.getTextOfLatestToast());
        // A failed check only shows a toast; the screen stays open.
        assertFalse(screen.isFinishing());
        type(screen, "Run", "5 km");
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        // A valid save finishes the screen.
        assertTrue(screen.isFinishing());
        // With one note saved, the first row is this one; day 6 and hour 7 come from the pickers,
        // not from the screen's defaults.
        JournalEntry note = new JournalEntry(notes());
        assertEquals("5 km", note.getText());
        assertEquals(6, note.getDay());
        assertEquals(7, note.getHour());
    }

    @Test
    public void aReadNoteIsLockedUntilItIsChanged() {
        long id = addNote(6, "Run", "5 km");
        // read_only opens the stored note with its fields disabled.
        AddNoteActivity screen = openNote(new Intent().putExtra("journal_note", new JournalEntry(notes())).putExtra("read_only", true));
        assertEquals("Note", screen.getTitle().toString());
        assertFalse(screen.findViewById(R.id.et_subject).isEnabled());
        // This menu action turns the same screen into an editor: new title, fields enabled.
        shadowOf(screen).clickMenuItem(R.id.action_change_note);
        assertEquals("Change note", screen.getTitle().toString());
        assertTrue(screen.findViewById(R.id.et_text).isEnabled());
        type(screen, "Run", "10 km");
        shadowOf(screen).clickMenuItem(R.id.action_ok);
        JournalEntry note = new JournalEntry(notes());
        // Saving an opened note updates its row in place, so the id is kept and the count below
        // stays 1.
        assertEquals(id, note.getId());
        assertEquals("10 km", note.getText());
        assertEquals(1, db.queryJournalEntries(ann.getId()).getCount());
    }

    @Test
    public void listsNotesByDateAndOpensEditsAndDeletesThem() {
        // Added out of day order (7, 5, 6) so the list's sorting is visible.
        addNote(7, "Swim", "1 km");
        addNote(5, "Read", "a book");
        addNote(6, "Run", "5 km");
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class,
                new Intent().putExtra("biocontact_extra", ann)).setup().get();
        ListView notes = list.findViewById(R.id.lv_note_list);
        // Sorted by ascending day: Read (day 5) at 0, Run (day 6) at 1, Swim (day 7) at 2.
        assertEquals("Read", ((JournalEntry) notes.getItemAtPosition(0)).getSubject());
        assertEquals("Swim", ((JournalEntry) notes.getItemAtPosition(2)).getSubject());

        // Clicking a row opens the note read-only.
        shadowOf(notes).performItemClick(1);
        Intent read = shadowOf(list).getNextStartedActivity();
        assertTrue(read.getBooleanExtra("read_only", false));
        assertEquals("Run", ((JournalEntry) read.getSerializableExtra("journal_note")).getSubject());

        // getView with a null convertView inflates a fresh row for position 1; its edit and delete
        // icons act on that note.
        View row = notes.getAdapter().getView(1, null, notes);
        row.findViewById(R.id.iv_journal_note_list_row_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertFalse(edit.getBooleanExtra("read_only", false));
        assertEquals("Run", ((JournalEntry) edit.getSerializableExtra("journal_note")).getSubject());

        row.findViewById(R.id.iv_journal_note_list_row_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the delete is confirmed, Run is gone and Swim moves up from 2 to 1.
        assertEquals(2, notes.getAdapter().getCount());
        assertEquals("Swim", ((JournalEntry) notes.getItemAtPosition(1)).getSubject());

        // In the list, the OK action starts a new note screen.
        shadowOf(list).clickMenuItem(R.id.action_ok);
        assertEquals(AddNoteActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportsTheNotesAsCsv() throws Exception {
        Contacts.forgetFileProviderRoots();
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class,
                new Intent().putExtra("biocontact_extra", ann)).setup().get();
        // The empty-list view is shown when the contact has no notes, and export then stops at a
        // toast.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_list_view_empty).getVisibility());
        shadowOf(list).clickMenuItem(R.id.action_share);
        assertEquals("There are no notes to export", ShadowToast.getTextOfLatestToast());

        // A comma and quotes in the text exercise CSV quoting: the field is wrapped in quotes and
        // each inner quote is doubled, giving "5 km, ""fast""".
        long run = addNote(6, "Run", "5 km, \"fast\"");
        // A new list is built because the first one was created, and found empty, before this note
        // existed.
        list = Robolectric.buildActivity(NoteListActivity.class, new Intent().putExtra("biocontact_extra", ann)).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_share);
        // The file is read right after the menu click, so the export writes it before returning.
        String csv = new String(Files.readAllBytes(new File(list.getCacheDir(), "csvFiles/dbDumb.csv").toPath()));
        // Header first, then one line per note, each ending in a newline.
        assertEquals("rowId,userTableId,firstName,lastName,year,month,day,hour,minute,subject,text\n"
                + run + "," + ann.getId() + ",Ann Doe,Ann,2024,5,6,9,30,Run,\"5 km, \"\"fast\"\"\"\n", csv);
        // The started intent is a chooser; the ACTION_SEND it wraps sits in EXTRA_INTENT.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream is a content URI from the file provider, whose csv_files path points at the
        // cache folder written above.
        assertEquals("content://com.dorvelor.biorhythm.fileprovider/csv_files/dbDumb.csv",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
    }
}
