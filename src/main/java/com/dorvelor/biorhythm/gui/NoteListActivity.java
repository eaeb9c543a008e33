package com.dorvelor.biorhythm.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import com.dorvelor.biorhythm.R;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AdBannerHelper;
import unnamed.BioContact;
import unnamed.JournalAdapter;
import unnamed.JournalEntry;
import unnamed.UserDatabase;

/**
 * Activity to show and edit personal journal notes
 */
public class NoteListActivity extends AppCompatActivity {

	/** activity logging support */
	public final String TAG = NoteListActivity.class.getSimpleName();

	/** ads handler */
	public AdBannerHelper adHelper;

	/** the display view handler */
	public ListView noteListView;

	/** the contact of this note */
	public BioContact person;

	/** the list of all journal notes for this contact */
	public ArrayList<JournalEntry> notes;

	/** @inheritDoc */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_list);

		// initialize ads
		MobileAds.initialize(this);
		FrameLayout adContainerView = findViewById(R.id.adView_container);
		String bannerId = getString(R.string.banner_note_list_unten);
		adHelper = new AdBannerHelper(this, adContainerView, bannerId, null, false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// handle calling intent and extract the contact
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// Without this extra, person stays null and loadNotes loads no notes.
			person = (BioContact) extras.getSerializable("biocontact_extra");
		}

		// initialize UI
		TextView emptyListMsg = findViewById(R.id.tv_list_view_empty);
		noteListView = findViewById(R.id.lv_note_list);
		// The empty view shows whenever the adapter is null or has no items; loadNotes relies on
		// this after the last note is deleted.
		noteListView.setEmptyView(emptyListMsg);

		noteListView.setOnItemClickListener((parent, view, position, id) -> {
			onNoteItemClick(parent, view, position, id);
		});
	}

	/** @inheritDoc */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_note_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** @inheritDoc */
	@Override
	public void onDestroy() {
		adHelper.destroy();
		super.onDestroy();
	}

	/** shows the new note activity or shares the notes */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_ok) {
			Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
			intent.putExtra("biocontact_extra", person);
			startActivity(intent);
		} else if (id == R.id.action_share){
			exportNotesToCsv();
		}

		return super.onOptionsItemSelected(item);
	}

	/** @inheritDoc */
	@Override
	public void onPause() {
		adHelper.pause();
		super.onPause();
	}

	/** @inheritDoc */
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here refreshes the list after returning from AddNoteActivity. It also fills
		// notes before the share action can read it.
		loadNotes();
		adHelper.resume();
	}

	/** deletes the note from the view list and database
	 *
	 * @param position position of the note in the list
	 * @param dialog the confirmation dialog
	 * @param id the clicked button
	 */
	private void deleteNote(int position, DialogInterface dialog, int id) {
		UserDatabase db = new UserDatabase(getApplicationContext());
		db.open();
		// The entry is read from the adapter before reloading, so position still refers to the
		// list the user saw.
		JournalEntry listItem = (JournalEntry) noteListView.getAdapter().getItem(position);
		db.deleteJournalEntry(listItem.getId());
		db.closeDatabase();

		loadNotes();
	}

	/** negative answer of the delete confirmation, nothing to do
	 *
	 * @param dialog the confirmation dialog
	 * @param id the clicked button
	 */
	public static void dismissDialog(DialogInterface dialog, int id) {
		// dialog will be closed
	}

	/** this action indicates which action the user has clicked
	 *
	 * @param parent the list view
	 * @param view the clicked view
	 * @param position position of the note in the list
	 * @param id row id of the clicked item
	 */
	private void onNoteItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Log.d(TAG, "onItemClickListener: edit note: " + position);
		JournalEntry listItem = (JournalEntry) noteListView.getAdapter().getItem(position);

		// The clicked view's id picks the action: edit, delete after confirmation, or open the
		// note read-only.
		if (view.getId() == R.id.iv_journal_note_list_row_edit) {
			Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
			intent.putExtra("biocontact_extra", person);
			intent.putExtra("journal_note", listItem);
			startActivity(intent);
		} else if (view.getId() == R.id.iv_journal_note_list_row_delete) {
			Log.d(TAG, "onItemClickListener: delete note: " + position);
			String subject = getString(R.string.title_noteList_delete_user_dialog_delete) + " " + listItem.getSubject();
			ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.Theme_AppCompat_DayNight);
			new AlertDialog.Builder(themedContext)
					.setMessage(subject)
					.setPositiveButton(android.R.string.yes, (dialog, id1) -> {
						deleteNote(position, dialog, id1);
					})
					.setNegativeButton(android.R.string.no, (dialog, id1) -> {
						dismissDialog(dialog, id1);
					})
					.show();
		} else {
			Log.d(TAG, "onItemClickListener: click on note: " + position);
			Intent intent = new Intent(getApplicationContext(), AddNoteActivity.class);
			intent.putExtra("biocontact_extra", person);
			intent.putExtra("journal_note", listItem);
			intent.putExtra("read_only", true);
			startActivity(intent);
		}
		loadNotes();
	}

	/** load all journal notes for this user */
	public final void loadNotes() {
		notes = new ArrayList<>();

		UserDatabase db = new UserDatabase(getApplicationContext());
		db.open();

		Cursor cr = null;
		try {
			if(person != null) {
				cr = db.queryJournalEntries(person.getId());
			}
			// With no rows, reading the first entry throws CursorIndexOutOfBoundsException. The
			// handler then clears the adapter so the empty view shows.
			cr.moveToFirst();
			do {
				JournalEntry entry = new JournalEntry(cr);
				notes.add(entry);
			} while (cr.moveToNext());

			JournalAdapter noteListAdapter = new JournalAdapter(this, notes);

			// sort the notes by date
			boolean sort = false;
			// Bubble sort by ascending date, repeating passes until one makes no swap. Equal dates
			// are never swapped, so they keep cursor order.
			while (!sort) {
				sort = true;
				for (int i = 0; i < notes.size(); i++) {
					JournalEntry note = notes.get(i);
					Calendar date = note.getDate();

					if (i < notes.size() - 1) {
						JournalEntry nextNote = notes.get(i + 1);
						Calendar nextDate = nextNote.getDate();

						if (date.after(nextDate)) {
							// Removing index i twice takes out note and then nextNote, which has
							// shifted into i; reinserting them swaps the pair. For example, dates
							// [5, 3] become [3, 5].
							notes.remove(i);
							notes.remove(i);

							notes.add(i, nextNote);
							notes.add(i + 1, note);
							sort = false;
						}
					}
				}
			}
			noteListView.setAdapter(noteListAdapter);
		} catch (CursorIndexOutOfBoundsException e) {
			Log.e(TAG, "hope you have deleted the last note", e);
			noteListView.setAdapter(null);
		} catch (NullPointerException e) {
			Log.e(TAG, "NullPointer should never happen!", e);
		}
		if (cr != null) cr.close();

		db.closeDatabase();
	}

	/** saves the notes to a csv file and share it.
	 *
	 */
	public final void exportNotesToCsv() {
		String userName = "";
		// loadNotes fills notes in onResume, so it is non-null here. With no notes the file is
		// still written, but only a message is shown.
		if (notes.size() > 0) {
			userName = notes.get(0).getUserName();
		} else {
			userName = " ";
		}

		String colHeader = "rowId," +
				"userTableId," +
				"firstName," +
				"lastName," +
				"year," +
				"month," +
				"day," +
				"hour," +
				"minute," +
				"subject," +
				"text";
		StringBuilder sb = new StringBuilder();

		sb.append(colHeader);
		sb.append("\n");

		for (int i = 0; i < notes.size(); i++) {
			JournalEntry entry = notes.get(i);

			// Each row is JournalEntry.toString(), and its fields must follow the column header
			// order. Rows keep the date order set by loadNotes.
			sb.append(entry.toString());
			sb.append("\n");
		}

		String csvString = sb.toString();
		File csvFolder = new File(getCacheDir(), "csvFiles");
		try {
			// mkdirs creates csvFiles on the first export and does nothing if it already exists.
			// The writer uses the platform default charset.
			csvFolder.mkdirs();
			try (FileOutputStream out = new FileOutputStream(csvFolder + "/dbDumb.csv");
				 OutputStreamWriter sw = new OutputStreamWriter(out)) {
				sw.write(csvString);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.txt_action_share_csv_failed), Toast.LENGTH_SHORT).show();
			return;
		}

		File newFile = new File(csvFolder, "dbDumb.csv");
		// This authority and the csvFiles cache path must match the FileProvider declaration,
		// otherwise getUriForFile throws IllegalArgumentException.
		Uri contentUri = FileProvider.getUriForFile(this, "com.dorvelor.biorhythm.fileprovider", newFile);

		if (contentUri != null && notes.size() > 0) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("*/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_action_share_csv_subject) + " " + userName);
			String txt = getString(R.string.txt_action_share_csv_dump_for);
			String signature = getString(R.string.txt_action_share_state_createdBy);
			String link = "http://play.google.com/store/apps/details?id=" + this.getPackageName();

			shareIntent.putExtra(Intent.EXTRA_TEXT, txt + " " + userName + "\n" + signature + " " + link);
			// The read grant lets the receiving app open the content URI.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.setType(getContentResolver().getType(contentUri));
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.txt_choose_app)));
		} else if (notes.size() == 0) {
			Toast.makeText(this, getString(R.string.txt_action_share_csv_no_notes), Toast.LENGTH_SHORT).show();
		}
	}
}
