package com.dorvelor.biorhythm.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvelor.biorhythm.R;

import java.util.Calendar;

import unnamed.UserDatabase;
import unnamed.AdBannerHelper;
import unnamed.JournalEntry;
import unnamed.DateFormatter;
import unnamed.ThemeUtils;
import unnamed.DateTimeSetListener;
import unnamed.DateTimePickerFragment;
import unnamed.BioContact;

/**
 * Activity, welche verwendet wird, um neue Nutzer-Tagebuch Einträge hinzuzufügen oder alte zu ändern
 */
public class AddNoteActivity extends AppCompatActivity implements DateTimeSetListener {

    public static final String LOG_TAG = "AddNoteActivity";



    public BioContact userContact;
    public JournalEntry journalNote;
    public boolean readOnly, editing;
    public int inputType;

    public AdBannerHelper adBanner;


    public Calendar noteDate;

    public final void enableEditing(){
        setTitle(R.string.title_change_note);
        editing=true;
        //get all information
        EditText neSubject = findViewById(R.id.et_subject);
        EditText neNote = findViewById(R.id.et_text);

        //enable editing
        neSubject.setInputType(inputType);
        neNote.setInputType(inputType);

        neSubject.setEnabled(true);
        neNote.setEnabled(true);

    }

    public final int saveNote(){

        //read data from view
        TextView etSubject = findViewById(R.id.et_subject);
        TextView etText = findViewById(R.id.et_text);

        int id = (int) userContact.getId();
        String name = userContact.getName();
        String firstName = userContact.getFirstName();
        String subject = etSubject.getText().toString();
        String text = etText.getText().toString();

        int year = noteDate.get(Calendar.YEAR);
        int month = noteDate.get(Calendar.MONTH) + 1;
        int day = noteDate.get(Calendar.DAY_OF_MONTH);
        int hour = noteDate.get(Calendar.HOUR_OF_DAY);
        int min = noteDate.get(Calendar.MINUTE);


        if(name!=null && name.length()==0){
            name = userContact.getDisplayName();
        }

        //validate data
        if(subject.length()==0){
            //required field cannot be empty
            return -1;
        }
        if(text.length()==0){
            return -2;
        }

        //perform operation on database
        UserDatabase ub = new UserDatabase(getApplicationContext());
        ub.open();
        if(editing){
            ub.updateJournalEntry(journalNote.getId(),id,name,firstName,year,month,day,hour,min,subject,text);

        }else {
            ub.insertJournalEntry(id, name, firstName, year, month, day, hour, min, subject, text);
        }
        ub.closeDatabase();

        return 0;
    }

    public final void setDateText(int year, int month, int day, int hour, int minute){

        TextView tvDate = findViewById(R.id.tv_note_time);


        try {

            tvDate.setText(DateFormatter.formatLongDateFromFields(year, month, day, hour, minute));



        } catch (Exception e){
            Log.d(LOG_TAG, "setDateTv: something went wrong while formatting date");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        ThemeUtils.applyTheme(this);
        //Setting ads
        FrameLayout adBannerContainer = findViewById(R.id.adView_container);
        String adBannerId = getString(R.string.banner_note_add_unten);
        String adInterstitialId = getString(R.string.ad_id_activity_ad_user_notes_compatiblity_interstitial);
        adBanner = new AdBannerHelper(this,adBannerContainer,adBannerId,adInterstitialId, false);

        //get intent extras
        Bundle extras = getIntent().getExtras();

        userContact = (BioContact) (extras!=null ? extras.getSerializable("biocontact_extra") : null);
        journalNote =(JournalEntry) extras.getSerializable("journal_note");
        readOnly = extras.getBoolean("read_only");

        //get all TextViews
        TextView tvName = findViewById(R.id.tv_user_name);
        EditText etSubject = findViewById(R.id.et_subject);
        EditText etText = findViewById(R.id.et_text);


        //save input type for later restoring
        inputType = etSubject.getInputType();

        int year, month, day, hour, minute;

        // If comes from existing note -> put text in textViews
        if(journalNote !=null) {

            // the inputType will be restored for an existing note
            enableEditing();

            // in read only mode activate reader title
            if(readOnly){
                setTitle(R.string.title_note_reader);
            }
            noteDate = Calendar.getInstance();

            year = journalNote.getYear();
            month = journalNote.getMonth();
            day = journalNote.getDay();
            hour = journalNote.getHour();
            minute = journalNote.getMinute();

            noteDate.set(Calendar.YEAR, year);
            noteDate.set(Calendar.MONTH, month - 1);
            noteDate.set(Calendar.DAY_OF_MONTH, day);
            noteDate.set(Calendar.HOUR_OF_DAY, hour);
            noteDate.set(Calendar.MINUTE, minute);



            etSubject.setText(journalNote.getSubject());
            etText.setText(journalNote.getText());
        }else {
            editing=false;
            noteDate = Calendar.getInstance();

            year = noteDate.get(Calendar.YEAR);
            month = noteDate.get(Calendar.MONTH) + 1;
            day = noteDate.get(Calendar.DAY_OF_MONTH);
            hour = noteDate.get(Calendar.HOUR_OF_DAY);
            minute = noteDate.get(Calendar.MINUTE);

        }

        setDateText(year, month, day, hour, minute);


        tvName.setText(userContact.getDisplayName());

        //set input type if disabled
        if (readOnly && journalNote != null) {
            etSubject.setEnabled(false);
            etText.setEnabled(false);

            TextView tvTime = findViewById(R.id.tv_note_time);
            tvTime.setClickable(false);

        }else if(editing){
            //allow editable content of some fields but disallow changing the time
            TextView tvTime = findViewById(R.id.tv_note_time);
            tvTime.setClickable(false);
        }

        // pan the window so the focused field stays visible above the keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }


    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     *
     * @param menu . Menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //if in read mode show change note menu
        MenuInflater inflater = getMenuInflater();
        if(readOnly) {
            inflater.inflate(R.menu.menu_read_note, menu);
        }else{
            inflater.inflate(R.menu.menu_add_user, menu); //reusing this menu
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.action_ok) {

            int errorCode = saveNote();

            if (errorCode==0) {
                setResult(RESULT_OK);
                finish();
            }else if(errorCode == -1){
                Toast.makeText(this, R.string.txt_toast_headline_missing, Toast.LENGTH_SHORT).show();
            }else if(errorCode == -2) {
                Toast.makeText(this, R.string.txt_toast_text_missing, Toast.LENGTH_SHORT).show();
            }

        } else if(id==R.id.action_change_note) {
            readOnly=false;
            enableEditing();
            invalidateOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        adBanner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adBanner.resume();
    }

    public void openTimePicker(View view){
        DateTimePickerFragment tpFrag = new DateTimePickerFragment();
        Bundle args = new Bundle();

        args.putSerializable("DATE",noteDate);
        args.putBoolean("PRESERVE_TIME",true);

        tpFrag.setArguments(args);
        tpFrag.show(getSupportFragmentManager(),"datePicker");

    }

    @Override
    public void onDateTimeSet(int day, int month, int year, int hour, int minutes){
        //set date
        noteDate.set(Calendar.YEAR,year);
        noteDate.set(Calendar.MONTH,month);
        noteDate.set(Calendar.DAY_OF_MONTH,day);
        //set time
        noteDate.set(Calendar.HOUR_OF_DAY,hour);
        noteDate.set(Calendar.MINUTE,minutes);
        //set seconds to 0
        noteDate.set(Calendar.SECOND,0);


        setDateText(year,month+1,day,hour,minutes);
    }
}
