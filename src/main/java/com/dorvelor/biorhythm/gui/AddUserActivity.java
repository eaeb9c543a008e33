/*
 * Lets the user enter or edit a person's name, nickname and birth date and time, and stores it in
 * UserDatabase. onCreate decides between add and edit mode from the intent extras, fills the form
 * and, for the first or default user, shows extra option checkboxes seeded from SharedPreferences.
 * The shared birthDate calendar is the single source of the birth moment: the picker writes it
 * through onDateTimeSet, onSaveInstanceState keeps it, and saveUserData reads it. Saving validates
 * the form, inserts or updates the contact, stores first-user preferences, sets or cancels the
 * daily alarm, then broadcasts to BiorhythmWakeUpReceiver.
 */
package com.dorvelor.biorhythm.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.receiver.BiorhythmWakeUpReceiver;

import java.util.Calendar;
import java.util.Date;

import unnamed.AdBannerHelper;
import unnamed.BioContact;
import unnamed.DateFormatter;
import unnamed.DateTimePickerFragment;
import unnamed.DateTimeSetListener;
import unnamed.ThemeUtils;
import unnamed.UserDatabase;

/**
 * Screen for adding a new user, or editing one when started with a "CONTACT" extra. The date field
 * opens a picker, which reports back through onDateTimeSet.
 */
public class AddUserActivity extends AppCompatActivity
		implements DateTimeSetListener
{
	public static final String LOG_TAG = "AddUserActivity";

	/**
	 * True when started without extras; it selects insert versus update in saveUserData and sets
	 * the picker's PRESERVE_TIME flag.
	 */
	public boolean isNewUser;
	/**
	 * Set in onCreate when the option checkboxes are shown; saveUserData then writes their values
	 * to preferences and schedules the alarm.
	 */
	public boolean isFirstUser = false;

	public AdBannerHelper adBanner;

	/**
	 * Id of the contact being edited, or -1 in add mode.
	 */
	public Long userId;
	/**
	 * Holds the chosen birth moment with a 0-based MONTH; the text field only displays it, and
	 * saveUserData stores this value rather than parsing the text.
	 */
	public Calendar birthDate;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "entering: onCreate");
		setContentView(R.layout.activity_add_user);
		ThemeUtils.applyTheme(this);

		// Created before any lifecycle callback, because onPause, onResume and onDestroy all call
		// it without a null check.
		adBanner = new AdBannerHelper(this,
				findViewById(R.id.adView_container),
				getString(R.string.banner_addUser_unten),
				getString(R.string.ad_id_activity_ad_user_notes_compatiblity_interstitial),
				false
		);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		birthDate = Calendar.getInstance();

		EditText date = findViewById(R.id.etDate);
		date.setOnFocusChangeListener((v, hasFocus) -> onDateFocusChanged(v, hasFocus));
		date.setOnClickListener(v -> onDateClicked(v));

		Bundle extras = getIntent().getExtras();
		// Count threshold for the first-user test below: 1 in add mode, 2 in edit mode, since the
		// edited contact is already stored.
		int usersExistingBeforeAdd = 1;
		if (extras != null)
		{
			Log.d(LOG_TAG, "onCreate: started with extras -> changeUserActivity");
			isNewUser = false;
			getSupportActionBar().setTitle(R.string.title_addUser_as_change_user_activity);
			usersExistingBeforeAdd = 2;

			BioContact contact = (BioContact) extras.getSerializable("CONTACT");

			if (contact != null)
			{
				((TextView) findViewById(R.id.etFirstName)).setText(contact.getFirstName());
				((TextView) findViewById(R.id.etLastName)).setText(contact.getLastName());
				((TextView) findViewById(R.id.etNickname)).setText(contact.getNickname());
				// Date:
				int day, month, year;
				int hour = contact.getHour();
				int min = contact.getMinute();
				day = contact.getDay();
				month = contact.getMonth();
				year = contact.getYear();

				birthDate.set(Calendar.YEAR, year);
				// The contact keeps a 1-based month while Calendar.MONTH is 0-based, so March
				// arrives as 3 and is stored as 2; setDateText gets the 1-based value.
				birthDate.set(Calendar.MONTH, month - 1);
				birthDate.set(Calendar.DAY_OF_MONTH, day);
				birthDate.set(Calendar.HOUR_OF_DAY, hour);
				birthDate.set(Calendar.MINUTE, min);
				birthDate.set(Calendar.SECOND, 0);

				setDateText(day, month, year, hour, min);

				((CheckBox) findViewById(R.id.cbDefaultUser)).setChecked(contact.isDefault());

				// userId is set only when the contact is present; if it is null, userId stays null
				// while isNewUser is false.
				userId = contact.getId();

			} else
				Log.e(LOG_TAG, "We started as changeUserActivity, but the contact object was null!");
		} else
		{
			Log.d(LOG_TAG, "onCreate: started without extras -> addUserActivity");
			// we have a date picker here, so we reset the time of the date to 00:00:00
			birthDate.set(Calendar.HOUR_OF_DAY, 0);
			birthDate.set(Calendar.MINUTE, 0);
			birthDate.set(Calendar.SECOND, 0);

			isNewUser = true;
			userId = -1L;
		}
		// A theme change re-creates the screen: the picked date is kept over it.
		if (savedInstanceState != null)
			birthDate = (Calendar) savedInstanceState.getSerializable("DATE");

		// Show notification & currentDateAverage options only for the first or the default user:
		UserDatabase db = new UserDatabase(getApplicationContext());
		// Opened here and closed after the count check, once the cursor is closed.
		db.open();

		CheckBox notification = findViewById(R.id.cbNotifications);
		CheckBox todaysValuesAverage = findViewById(R.id.cbAveragedValues);
		CheckBox forceNightMode = findViewById(R.id.cbForceNightMode);

		Cursor c = db.queryAllContacts();
		// In add mode with an empty table, 0 < 1 takes this branch; in edit mode with one stored
		// contact, 1 < 2 also does, and so does editing the default user at any count.
		if (c.getCount() < usersExistingBeforeAdd || ((CheckBox) findViewById(R.id.cbDefaultUser)).isChecked())
		{
			Log.d(LOG_TAG, "onCreate: We will add the first user now");
			isFirstUser = true;

			CheckBox defaultUserCheckbox = findViewById(R.id.cbDefaultUser);
			defaultUserCheckbox.setChecked(true);
			defaultUserCheckbox.setEnabled(false);
			// The first or default user is always the default, so the box is forced on and hidden,
			// and saveUserData then reads true.
			defaultUserCheckbox.setVisibility(View.GONE);


			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			notification.setChecked(sp.getBoolean(
					getString(R.string.pref_key_notification),
					getResources().getBoolean(R.bool.pref_notification)));

			todaysValuesAverage.setChecked(sp.getBoolean(
					getString(R.string.pref_key_todays_values_as_average),
					getResources().getBoolean(R.bool.pref_todays_values_as_average)));

			forceNightMode.setChecked(sp.getBoolean(getString(R.string.pref_key_force_dark_theme),
					getResources().getBoolean(R.bool.pref_force_dark_theme)));


			// Moves the user fields below the averaged-values checkbox, which is visible only in
			// this branch.
			LinearLayout userLayout = findViewById(R.id.lay_linear);

			RelativeLayout.LayoutParams datePickerLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			datePickerLayoutParams.addRule(RelativeLayout.BELOW, R.id.cbAveragedValues);
			userLayout.setLayoutParams(datePickerLayoutParams);

		} else
		{
			// Other users never see or change these global options, so isFirstUser stays false and
			// saveUserData skips the preferences.
			notification.setVisibility(View.GONE);
			todaysValuesAverage.setVisibility(View.GONE);
			forceNightMode.setVisibility(View.GONE);
		}

		c.close();
		db.closeDatabase();

		// The window pans instead of resizing when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Under the same "DATE" key that onCreate reads back.
		outState.putSerializable("DATE", birthDate);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add_user, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		adBanner.destroy();
		super.onDestroy();
	}

	/**
	 * Writes the dark-theme choice and curve colours at once, not on save.
	 */
	public void onForceNightModeClicked(View cb)
	{
		boolean isChecked = ((CheckBox) cb).isChecked();
		applyDarkThemeSettings(isChecked);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each case handles its item and breaks; the super result is returned for every item.
		switch (item.getItemId())
		{
			case R.id.action_cancel:
			{
				setResult(RESULT_CANCELED);
				finish();
			}
			break;

			case R.id.action_ok:
			{
				// saveUserData gives 0 on success and a negative code on failure; only 0 closes
				// the screen with RESULT_OK, and on an error the form stays open with a toast.
				int feedback = saveUserData();
				if (feedback == 0)
				{
					setResult(RESULT_OK);
					finish();
				} else if (feedback == -1)
					Toast.makeText(
							this,
							R.string.txt_toast_some_fields_missing,
							Toast.LENGTH_SHORT
					).show();
				else if (feedback == -2)
					Toast.makeText(
							this,
							R.string.txt_toast_wrong_birth_date_format,
							Toast.LENGTH_SHORT
					).show();
				else if (feedback == -3)
					Toast.makeText(
							this,
							R.string.txt_toast_birth_date_is_in_the_future,
							Toast.LENGTH_SHORT
					).show();
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		// The banner is paused before the superclass and resumed after it, the reverse order on
		// the way back.
		adBanner.pause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		adBanner.resume();
	}

	@Override
	public void onDateTimeSet(int day, int month, int year, int hour, int minute)
	{
		birthDate.set(Calendar.YEAR, year);
		// The picker reports a 0-based month, so it is stored as given and shifted by one only for
		// display: picking March gives month 2, MONTH 2 and text month 3.
		birthDate.set(Calendar.MONTH, month);
		birthDate.set(Calendar.DAY_OF_MONTH, day);
		birthDate.set(Calendar.HOUR_OF_DAY, hour);
		birthDate.set(Calendar.MINUTE, minute);
		birthDate.set(Calendar.SECOND, 0);

		setDateText(day, month + 1, year, hour, minute);
	}

	/////////////////////////////////////////////////////////////////////
	//////              Date Picker
	/////////////////////////////////////////////////////////////////////
	public void showDatePicker()
	{
		// Passes the current birthDate and a PRESERVE_TIME flag that is true only in edit mode;
		// the result comes back through onDateTimeSet.
		DateTimePickerFragment datePickerDialog = new DateTimePickerFragment();

		Bundle dateBundle = new Bundle();
		dateBundle.putSerializable("DATE", birthDate);
		dateBundle.putBoolean(
				"PRESERVE_TIME",
				!isNewUser
		);
		datePickerDialog.setArguments(dateBundle);

		datePickerDialog.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Expects a 1-based month; seconds and the last field are passed as 0, and if formatting
	 * throws, the text stays unchanged and only a debug line is logged.
	 */
	public final void setDateText(int day, int month, int year, int hour, int minute)
	{
		EditText date = findViewById(R.id.etDate);
		try
		{
			date.setText(DateFormatter.formatFromFields(
					year,
					month,
					day,
					hour,
					minute,
					0,
					0));
		} catch (Exception e)
		{
			Log.d(LOG_TAG, "setDateTv: Wrong date formatter -> Should never happen");
		}
	}

	/**
	 * Both gaining focus and clicking open the picker, so tapping a field that is already focused
	 * still shows it.
	 */
	private void onDateFocusChanged(View view, boolean hasFocus)
	{
		if (hasFocus)
			showDatePicker();
	}

	private void onDateClicked(View view)
	{
		showDatePicker();
	}

	/**
	 * Returns 0, if everything worked out fine, -1 if fields are missing
	 * and -3 if the date of birth is in the future.
	 */
	public final int saveUserData()
	{
		// The database is opened first and must be closed on every return path, including the
		// early error returns.
		Log.d(LOG_TAG, "entering: saveUserData");
		UserDatabase usersDatabase = new UserDatabase(getApplicationContext());
		usersDatabase.open();

		String firstName = ((TextView) findViewById(R.id.etFirstName)).getText().toString();
		String lastName = ((TextView) findViewById(R.id.etLastName)).getText().toString();
		String nickname = ((TextView) findViewById(R.id.etNickname)).getText().toString();

		String birthDateString = ((TextView) findViewById(R.id.etDate)).getText().toString();

		boolean isDefaultUser = ((CheckBox) findViewById(R.id.cbDefaultUser)).isChecked();

		// At least one of the three name fields and the date text must be non-empty, or the result
		// is -1 and nothing is written.
		if ((firstName.length() == 0 && lastName.length() == 0 && nickname.length() == 0)
				|| birthDateString.length() == 0)
		{
			Log.d(LOG_TAG, "No name was typed in or no date of birth was not typed in!");
			usersDatabase.closeDatabase();
			return -1;
		}

		Date birthDateTime = birthDate.getTime();
		// Compared against the current moment, so a birth time later today also counts as future
		// and returns -3.
		if (birthDateTime.after(Calendar.getInstance().getTime()))
		{
			Log.d(LOG_TAG, "The date of birth is in the future, that should not happen!");
			usersDatabase.closeDatabase();
			return -3;
		}

		if (isNewUser)
			usersDatabase.insertContact(
					firstName, lastName, nickname,
					birthDateTime, isDefaultUser
			);
		else
		{
			// Journal entries store a single display first name, so an empty first name falls back
			// to the nickname first and then the last name: with "", "Doe", "Max" the journal gets
			// "Max".
			usersDatabase.updateContactDate(
					userId,
					firstName, lastName, nickname,
					birthDateTime, isDefaultUser
			);
			// Also update the user name stored in the journal entries:
			if (firstName.length() == 0 && nickname.length() != 0)
				firstName = nickname;
			else if (firstName.length() == 0 && lastName.length() != 0)
				firstName = lastName;
			usersDatabase.updateJournalUserNames(userId, firstName, lastName);
		}

		// Save preferences, if we are entering data for our first user:
		if (isFirstUser)
		{
			// Read current preferences:
			boolean notification = ((CheckBox) findViewById(R.id.cbNotifications)).isChecked();
			// The force-dark checkbox is not saved here; onForceNightModeClicked has already
			// stored it.
			boolean currentDateAverage = ((CheckBox) findViewById(R.id.cbAveragedValues)).isChecked();

			// Save the chosen preferences:
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sp
					.edit();

			Log.d(LOG_TAG, "save first user data: notification="+notification);
			editor.putBoolean(
					getString(R.string.pref_key_notification),
					notification
			);

			editor.putBoolean(
					getString(R.string.pref_key_todays_values_as_average),
					currentDateAverage
			);

			// Apply writes asynchronously; the same sp instance is read again below for the
			// notification time.
			editor.apply();


			// Schedule or cancel the daily notification alarm:
			BiorhythmWakeUpReceiver alarm = new BiorhythmWakeUpReceiver();
			if (notification)
			{
				// The notification time is stored as minutes after midnight, with a resource
				// default used when the preference is missing; DateFormatter splits it into hour
				// and minute for today's calendar.
				int minutesFromMidnight =
						getResources().getInteger(R.integer.pref_notification_time);
				minutesFromMidnight = sp.getInt(
						getString(R.string.pref_key_notification_time),
						minutesFromMidnight
				);
				Calendar notificationTime = Calendar.getInstance();
				notificationTime.set(
						Calendar.HOUR_OF_DAY,
						DateFormatter.minutesToHours(minutesFromMidnight)
				);
				notificationTime.set(
						Calendar.MINUTE,
						DateFormatter.minutesRemainder(minutesFromMidnight)
				);
				alarm.setAlarm(
						getApplicationContext(),
						notificationTime,
						notification,
						0
				);
			} else
				alarm.cancelAlarm(getApplicationContext(), !notification, 0);
		}

		usersDatabase.closeDatabase();


		// Sent after every successful save, addressed straight to BiorhythmWakeUpReceiver with
		// NOTIFICATION set to false.
		Intent updateWidgetIntent = new Intent(getApplicationContext(), BiorhythmWakeUpReceiver.class);
		updateWidgetIntent.putExtra("NOTIFICATION", false);
		getApplicationContext().sendBroadcast(updateWidgetIntent);

		return 0;
	}

	public final void applyDarkThemeSettings(boolean forceDarkThemEnabled)
	{
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		boolean preferAutoNightMode = sp.getBoolean(
				getString(R.string.pref_key_auto_night_mode),
				getResources().getBoolean(R.bool.pref_auto_night_mode)
		);
		// Resolves whether night mode is active from the auto-night preference and the new force
		// flag.
		int currentNightModeAuto = ThemeUtils.resolveNightMode(this, preferAutoNightMode, forceDarkThemEnabled);

		int moonPhaseColorDefault;
		int averageColorDefault;
		// The moon-phase and average curve colours are reset to the defaults of the resolved mode,
		// overwriting any colours chosen earlier.
		if (currentNightModeAuto == Configuration.UI_MODE_NIGHT_YES)
		{
			moonPhaseColorDefault = getResources().getInteger(
					R.integer.pref_moon_phase_curve_color_night_mode_default);
			averageColorDefault = getResources().getInteger(
					R.integer.pref_average_curve_color_night_mode_default);
		} else
		{

			moonPhaseColorDefault = getResources().getInteger(
					R.integer.pref_moon_phase_curve_color_day_mode_default);
			averageColorDefault = getResources().getInteger(
					R.integer.pref_average_curve_color_day_mode_default);
		}

		SharedPreferences.Editor editor = sp
				.edit();
		editor.putBoolean(
				getString(R.string.pref_key_force_dark_theme),
				forceDarkThemEnabled
		);

		editor.putInt(
				getString(R.string.pref_key_moon_phase_curve_color),
				moonPhaseColorDefault
		);
		editor.putInt(
				getString(R.string.pref_key_average_curve_color),
				averageColorDefault
		);

		editor.apply();
	}
}
