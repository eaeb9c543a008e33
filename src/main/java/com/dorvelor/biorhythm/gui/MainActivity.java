/*
 * Runs the main screen of a biorhythm app. It loads stored contacts into a navigation drawer,
 * builds a Biorhythm for one contact and date, and shows it in a graph with a column of state
 * views below it. Each recalculation path (resume, date pick, undo, curve and line switches) reads
 * the contact id and date from the "runtime_data" preferences, builds a BiorhythmContext and hands
 * it to triggerCalculation, which creates the curves, rebuilds the state views and refreshes them.
 * createCurveViews and refreshCurveViews write the contact id and selected date back to
 * "runtime_data", so later calls and sessions continue from there. Display options live in the
 * default shared preferences, and a handler timer keeps an indeterminate progress bar running for
 * eight seconds after each load or graph change.
 */
package com.dorvelor.biorhythm.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvelor.biorhythm.BiorhythmApplication;
import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.receiver.BiorhythmWakeUpReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;

import unnamed.UserDatabase;
import unnamed.GraphCurve;
import unnamed.BiorhythmContext;
import unnamed.AdBannerHelper;
import unnamed.WhatsNewDialog;
import unnamed.BiorhythmException;
import unnamed.DateFormatter;
import unnamed.BiorhythmStateView;
import unnamed.ReviewRequestHelper;
import unnamed.DrawerItemClickListener;
import unnamed.Biorhythm;
import unnamed.DatePickerFragment;
import unnamed.ThemeUtils;
import unnamed.DrawerItemLongClickListener;
import unnamed.PrimaryCurve;
import unnamed.BiorhythmCallback;
import unnamed.CurveCategory;
import unnamed.CurveType;
import unnamed.MoonPhaseCurve;
import unnamed.DrawerListAdapter;
import unnamed.BiorhythmCurve;
import unnamed.BioContact;

/**
 * Receives the graph's drag and change events, the picked date, and the delete and edit events
 * from the contact dialogs, so all of them land in the same recalculation and refresh code.
 */
public class MainActivity extends AppCompatActivity
		implements BiorhythmCallback, BiorhythmGraphView.DragListener,
		BiorhythmGraphView.ChangeListener,
		DeleteContactDialogFragment.OnUserDeletedListener,
		ContactMenuDialogFragment.OnContactMenuListener
{
	public static final String TAG = "MainActivity";

	public ListView navList;
	public DrawerLayout drawerLayout;
	public TextView dateText;
	/**
	 * Title captured in onCreate and restored when the drawer closes, because opening the drawer
	 * replaces it.
	 */
	public String originalTitle;
	/**
	 * Holds the alert dialog shown last, either the no-contact prompt or the note options, so
	 * onPause can dismiss it.
	 */
	public AlertDialog dialog;
	public ProgressBar progressBar;
	public ActionBarDrawerToggle drawerToggle;
	public UserDatabase userDatabase;
	public DrawerListAdapter<BioContact> userAdapter;
	/**
	 * Replaced by each triggerCalculation and again by onBiorhythmChanged with the graph's current
	 * biorhythm.
	 */
	public Biorhythm biorhythm;
	/**
	 * Clears the loading state; it is posted with an 8000 ms delay, reposted on each graph change
	 * and removed in onPause.
	 */
	public Runnable hideProgressRunnable;
	/**
	 * True while the progress bar is indeterminate, which tells onBiorhythmChanged whether to
	 * restart the animation or only push back the pending hide.
	 */
	public boolean isLoading;
	/**
	 * Ordered as the enabled curve types in CurveType order, then the average view, then the moon
	 * phase view; createCurveViews and refreshCurveViews both depend on this order.
	 */
	public List<BiorhythmStateView> curveViews;
	public ReviewRequestHelper reviewHelper;
	public AdBannerHelper adHelper;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, which
	 * is the main thread, so the delayed hide touches views on the UI thread.
	 */
	public final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "entering, onCreate");
		setContentView(R.layout.activity_main);
		FrameLayout adContainer = findViewById(R.id.adView_container);
		String adUnitID = getString(R.string.banner_startseite_unten);
		adHelper = new AdBannerHelper(this, adContainer, adUnitID, null, true);

		//corresponding views
		navList = findViewById(R.id.lv_navList);
		drawerLayout = findViewById(R.id.lay_drawer_layout);
		originalTitle = getTitle().toString();
		dateText = findViewById(R.id.biorhythmDate);
		BiorhythmGraphView graphView = findViewById(R.id.biorhythmGraph);
		// The activity gets drag events so it can lock the scroll view, and change events so it
		// can refresh the state views when the graph moves to another date.
		graphView.setOnDragListener(this);
		graphView.setOnBiorhythmChangedListener(this);

		//init database
		userDatabase = new UserDatabase(getApplicationContext());
		// Opened once here and closed in onDestroy; every contact query below needs it open,
		// including addDrawerItems a few lines down.
		userDatabase.open();

		//check whether the app was started from a notification
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Only a launch that carries NOTIFICATION set to true runs the application's
			// initialization; other extras only log.
			if (extras.getBoolean("NOTIFICATION"))
			{
				Log.d(TAG, "start from notification");
				((BiorhythmApplication) getApplication()).initializeApp();
			}
			else
			{
				Log.d(TAG, "got an intent but notifiation start flag wasn't set");
			}
		}

		addDrawerItems();
		setupDrawer();
		// Only logs each CurveType value and changes no state.
		for (CurveType t : CurveType.values())
		{
			Log.d(TAG, "onCreate: " + t);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setHomeButtonEnabled(true);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor e = prefs.edit();
		// The flag is read first and then written back as false right away, so the what's-new
		// dialog appears on one start only, until something sets the preference again.
		boolean showWhatsNewDialog =
				prefs.getBoolean(getString(R.string.pref_key_whats_new_dialog),
						getResources().getBoolean(R.bool.pref_whats_new_dialog));
		e.putBoolean(getString(R.string.pref_key_whats_new_dialog), false);
		e.apply();
		// These four limits come from preferences with resource defaults and are passed unchanged
		// to ReviewRequestHelper.
		int rateThisAppShowDayLimit = prefs.getInt(
				getString(R.string.pref_key_rate_this_app_show_day_limit),
				getResources().getInteger(R.integer.pref_rate_this_app_show_day_limit_default));
		int rateThisAppShowStartLimit = prefs.getInt(
				getString(R.string.pref_key_rate_this_app_show_start_limit),
				getResources().getInteger(R.integer.pref_rate_this_app_show_start_limit_default));
		int rateThisAppRepeatRequestDayLimit = prefs.getInt(
				getString(R.string.pref_key_rate_this_app_repeat_request_day_limit),
				getResources().getInteger(R.integer.pref_rate_this_app_repeat_request_day_limit_default));
		int rateThisAppRepeatRequestStartLimit = prefs.getInt(
				getString(R.string.pref_key_rate_this_app_repeat_request_start_limit),
				getResources().getInteger(R.integer.pref_rate_this_app_repeat_request_start_limit_dafault));

		// created on every start, so the menu can ask for a review after the what's-new dialog too
		reviewHelper = new ReviewRequestHelper(this, rateThisAppShowDayLimit, rateThisAppShowStartLimit,
				rateThisAppRepeatRequestDayLimit, rateThisAppRepeatRequestStartLimit);
		// On a start that shows the what's-new dialog, no review is requested.
		if (showWhatsNewDialog)
		{
			new WhatsNewDialog().show(getSupportFragmentManager(), "whatsnew");
		}
		else
		{
			boolean checkReviewConditions = prefs.getBoolean(
					getString(R.string.pref_key_check_review_conditions),
					getResources().getBoolean(R.bool.pref_check_review_conditions));
			// Passes the stored flag, so the helper may check its day and start limits; the menu
			// entry passes false instead.
			reviewHelper.requestReview(checkReviewConditions);
		}
	}

	/**
	 * Fills the navigation drawer with all stored contacts
	 */
	public final void addDrawerItems()
	{
		Log.d(TAG, "entering, addDrawerItems");
		// Rebuilds the whole list and its listeners on every call; onCreate, onActivityResult and
		// onUserDeleted call it to reload contacts after changes.
		Cursor c = userDatabase.queryAllContacts();
		// The do-while reads the current row before it advances. With an empty result, moveToFirst
		// leaves the cursor on an invalid position, so the first read can throw
		// CursorIndexOutOfBoundsException; the catch below then leaves the list empty.
		c.moveToFirst();
		ArrayList<BioContact> biocontacts = new ArrayList<>();

		try
		{
			do
			{
				biocontacts.add(new BioContact(c));
			}
			while (c.moveToNext());
		}
		catch (CursorIndexOutOfBoundsException e)
		{
			Log.e(TAG, "hope this is the first start of the app!", e);
		}
		catch (NullPointerException e)
		{
			Log.e(TAG, "NullPointer should never happen!", e);
		}
		// Both exceptions are caught above, so the cursor is closed on every path that gets this
		// far.
		c.close();

		userAdapter = new DrawerListAdapter<>(this, biocontacts);
		navList.setAdapter(userAdapter);
		// New click and long-click listeners are attached each time so they refer to the adapter
		// just created, not an older one.
		navList.setOnItemClickListener(new DrawerItemClickListener(this, drawerLayout, userAdapter, navList));
		navList.setLongClickable(true);
		navList.setOnItemLongClickListener(new DrawerItemLongClickListener(this, drawerLayout, userAdapter));
	}

	/**
	 * Rebuilds the state views below the graph and fills them with the curves of the biorhythm
	 */
	public final void createCurveViews(Biorhythm biorhythm)
	{
		// Removes the old state views, creates one empty view per enabled curve stacked under the
		// graph, then binds curves if a biorhythm is given and saves the contact and date.
		RelativeLayout mainLayout = findViewById(R.id.main_layout);

		//remove the old set
		if (curveViews != null)
		{
			for (int i = 0; i < curveViews.size(); i++)
			{
				mainLayout.removeView(curveViews.get(i));
			}
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Set<String> curves = prefs.getStringSet(getString(R.string.pref_key_curve_list), null);

		boolean showAverage = prefs.getBoolean(
				getString(R.string.pref_key_average_curve),
				getResources().getBoolean(R.bool.pref_average_curve));
		boolean showMoonPhase = prefs.getBoolean(
				getString(R.string.pref_key_moon_phase),
				getResources().getBoolean(R.bool.pref_moon_phase));

		// The view count is the number of names in the curve list, plus one for the average and
		// one for the moon phase. For example, {PHYSICAL, EMOTIONAL} with the average on and the
		// moon phase off gives 3 views.
		int size = 0;

		if (curves != null)
			size = curves.size();

		if (showAverage)
			++size;

		if (showMoonPhase)
			++size;

		curveViews = new ArrayList<>(size);

		//get the density of the device
		final float scale = getResources().getDisplayMetrics().density;
		//hinzufuegen der views (size enthaelt bereits den durschntitt)
		int height = (int) (45 * scale + 0.5f);
		float sideMargin = getResources().getDimension(R.dimen.view_margin);
		float topMargin = getResources().getDimension(R.dimen.state_view_margin);
		// The chain starts at the graph: each new view is laid out BELOW the view before it, which
		// gives a vertical stack.
		int elementBefore = R.id.biorhythmGraph;

		for (int i = 0; i < size; ++i)
		{
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			params.setMargins((int) sideMargin, (int) topMargin, (int) sideMargin, (int) topMargin);
			params.addRule(RelativeLayout.BELOW, elementBefore);
			BiorhythmStateView stateView = new BiorhythmStateView(this);
			// Ids run 1, 2, 3 and so on, so each is non-zero and can serve as the BELOW anchor for
			// the next view.
			stateView.setId(i + 1);
			stateView.setLayoutParams(params);
			stateView.setBackgroundResource(R.drawable.my_button_selector);
			stateView.setGravity(Gravity.CENTER);
			stateView.setClickable(true);
			//onclick listener
			stateView.setOnClickListener(this::openStateDetailDialog);
			mainLayout.addView(stateView, params);
			curveViews.add(i, stateView);
			elementBefore = stateView.getId();
		}

		// With a null biorhythm the views stay empty and nothing is saved to "runtime_data".
		if (biorhythm != null)
		{
			try
			{
				int index = 0;

				// Binds primary views in CurveType order, matching the loop in refreshCurveViews.
				// A null curve list throws here and ends in the NullPointerException catch, so no
				// date is saved.
				for (CurveType t : CurveType.values())
				{
					if (curves.contains(t.name()))
					{
						curveViews.get(index).bindCurve(
								biorhythm.getCurve(t),
								biorhythm.isDashedLineEnabled(), false);
						++index;
					}
				}

				//show the average curve if selected
				if (showAverage)
				{
					// The average view follows the primary views and the moon phase view comes
					// last; only the moon phase view is bound with the flag set to true.
					BiorhythmStateView stateView = curveViews.get(index);
					stateView.bindCurve(
							biorhythm.getCurve(CurveType.AVERAGE),
							biorhythm.isDashedLineEnabled(), false);
					++index;
				}

				if (showMoonPhase)
				{
					curveViews.get(index).bindCurve(
							biorhythm.getCurve(CurveType.MOONPHASE),
							biorhythm.isDashedLineEnabled(), true);
				}

				// Saves the contact id and the date with a 1-based month, as Joda's getMonthOfYear
				// returns it. Every later read of "runtime_data" expects this form.
				DateTime currentDate = biorhythm.getSelectedDate();
				SharedPreferences sharedPrefs = getSharedPreferences(
						"runtime_data",
						MODE_PRIVATE);
				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putLong("_id",
						biorhythm.getBiorhythmContext().getContact().getId());
				e.putInt("CURRENT_DAY",
						currentDate.getDayOfMonth());
				e.putInt("CURRENT_MONTH",
						currentDate.getMonthOfYear());
				e.putInt("CURRENT_YEAR",
						currentDate.getYear());
				e.apply();
			}
			catch (NullPointerException e)
			{
				Log.e(TAG, "updateViews(): Something went horribly wrong", e);
			}
		}
	}

	public final void setupDrawer()
	{
		Log.d(TAG, "entering, setupDrawer");
		// Opening the drawer shows the drawer title and closing it restores originalTitle. Both
		// also invalidate the options menu so it is built again for the new state.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				MainActivity.this.getSupportActionBar().setTitle(R.string.title_nvd);
				MainActivity.this.invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
				MainActivity.this.getSupportActionBar().setTitle(originalTitle);
				MainActivity.this.invalidateOptionsMenu();
			}
		};
		// addDrawerListener connects the toggle so its indicator follows the drawer's slide and
		// open state.
		drawerToggle.setDrawerIndicatorEnabled(true);
		drawerLayout.addDrawerListener(drawerToggle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "entering, onActivityResult");

		// Request code 2 is used by both startAddContactActivity and onContactEdited. The drawer
		// reloads for either of them, whatever the result code.
		if (requestCode == 2)
		{
			Log.d(TAG, "onActivityResult: got result from ADD_CONTACT activity");
			addDrawerItems();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can update its indicator for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public void onDestroy()
	{
		// The ad helper is released before super.onDestroy, and the database is closed last
		// because nothing else in this activity needs it after that.
		adHelper.destroy();
		super.onDestroy();
		userDatabase.closeDatabase();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.action_settings)
		{
			// Null is passed because these handlers also serve as view click targets; a null
			// comparison contact opens compatibility without extras.
			startSettings(null);
			return true;
		}
		else if (id == R.id.action_compatibility)
		{
			openCompatibilityActivity(null);
			return true;
		}
		else if (id == R.id.action_share)
		{
			shareApp();
			return true;
		}
		else if (id == R.id.action_upgrades)
		{
			startActivity(new Intent(this, UpgradesActivity.class));
			return true;
		}
		else if (id == R.id.action_more_la_apps)
		{
			try
			{
				// Opens the store app's search first; if no activity handles the market scheme,
				// ActivityNotFoundException is caught and the same search opens as a web URL.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=exampledev&c=apps")));
			}
			catch (ActivityNotFoundException e)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledev&c=apps")));
			}
			return true;
		}
		else if (id == R.id.action_rate_this_app)
		{
			// Passes false so the helper skips its condition check, and returns the helper's own
			// result instead of true.
			return reviewHelper.requestReview(false);
		}
		else if (id == R.id.action_about_biorhythm)
		{
			startActivity(new Intent(this, BiorhythmBackgroundActivity.class));
			return true;
		}
		else if (id == R.id.action_about)
		{
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		else if (id == R.id.action_privacy)
		{
			startActivity(new Intent(this, PrivacyActivity.class));
			return true;
		}
		else if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		adHelper.pause();
		super.onPause();
		Log.d(TAG, "entering, onPause");

		// Dismisses the dialog this activity showed last, so it does not stay attached while the
		// activity is paused.
		if (dialog != null)
		{
			dialog.dismiss();
		}

		// Stops the pending hide; onResume posts a fresh one and sets the loading state again.
		handler.removeCallbacks(hideProgressRunnable);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Syncs the indicator after state restoration so it matches whether the drawer is open or
		// closed.
		drawerToggle.syncState();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "entering, onResume");
		adHelper.resume();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean showMoonPhase = prefs.getBoolean(
				getString(R.string.pref_key_moon_phase),
				getResources().getBoolean(R.bool.pref_moon_phase));
		Set<String> curves = prefs.getStringSet(getString(R.string.pref_key_curve_list), null);
		boolean dailyNotifications = prefs.getBoolean(getString(R.string.pref_key_notification), getResources().getBoolean(R.bool.pref_notification));
		SwitchCompat moonPhaseSwitch = findViewById(R.id.switch_show_moon_phase);
		SwitchCompat intuitiveCurveSwitch = findViewById(R.id.switchIntuitiveCurve);
		SwitchCompat dailyNotificationsSwitch = findViewById(R.id.switchDailyNotifications);

		// If the curve list preference has never been written, getStringSet returns null, contains
		// throws, and the catch writes a default curve list and default colors.
		try
		{
			moonPhaseSwitch.setChecked(showMoonPhase);
			intuitiveCurveSwitch.setChecked(curves.contains(CurveType.INTUITIVE.name()));
		}
		catch (NullPointerException e)
		{
			Log.e(TAG, "fatal problem: null pointer exception");
			curves = new HashSet<>();
			Collections.addAll(curves, getResources().getStringArray(R.array.default_vals_available_curves));
			intuitiveCurveSwitch.setChecked(false);
			String[] curveStrings = getResources().getStringArray(R.array.entry_vals_available_curves);
			int[] curveColors = getResources().getIntArray(R.array.default_colors_available_curves);
			SharedPreferences.Editor editor = prefs.edit();

			// Stores a color for each available curve under its entry value as key. The colors
			// array needs at least as many entries as the names array or the loop throws.
			for (int i = 0; i < curveStrings.length; ++i)
			{
				editor.putInt(curveStrings[i], curveColors[i]);
			}

			editor.putStringSet(getString(R.string.pref_key_curve_list), curves);
			editor.apply();
		}

		dailyNotificationsSwitch.setChecked(dailyNotifications);
		SwitchCompat linesOrCurvesSwitch = findViewById(R.id.switch_lines_or_curves);
		linesOrCurvesSwitch.setChecked(prefs.getBoolean(
				getString(R.string.pref_key_lines_instead_of_filled_curves),
				getResources().getBoolean(R.bool.pref_lines_instead_of_filled_curves)));
		SwitchCompat forceDarkThemeSwitch = findViewById(R.id.switch_force_dark_theme);
		boolean forceDarkTheme = prefs.getBoolean(
				getString(R.string.pref_key_force_dark_theme),
				getResources().getBoolean(R.bool.pref_force_dark_theme));
		forceDarkThemeSwitch.setChecked(forceDarkTheme);
		// Runs before the calculation below, so the moon phase and average colors that
		// triggerCalculation reads are already written for the current theme.
		applyDarkTheme(forceDarkTheme);
		SharedPreferences sharedPrefs = getSharedPreferences("runtime_data", MODE_PRIVATE);
		// Falls back to contact id 1 when no contact has been saved yet.
		long id = sharedPrefs.getLong("_id", 1L);
		Cursor c = userDatabase.queryContact(id);

		// A null cursor or one without a row takes the no-contact path below.
		if (c != null
				&& c.moveToFirst())
		{
			BioContact b = new BioContact(c);
			c.close();
			//get day, month, year from last session for current biorhythm
			int day = sharedPrefs.getInt("CURRENT_DAY", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			int monthOfYear = sharedPrefs.getInt("CURRENT_MONTH", Calendar.getInstance().get(Calendar.MONTH) + 1);
			int year = sharedPrefs.getInt("CURRENT_YEAR", Calendar.getInstance().get(Calendar.YEAR));
			int daysToCalculate = prefs.getInt(getString(R.string.pref_key_days_to_calculate),
					getResources().getInteger(R.integer.pref_days_to_calculate));
			boolean linesInsteadOfFilledCurves = prefs.getBoolean(
					getString(R.string.pref_key_lines_instead_of_filled_curves),
					getResources().getBoolean(R.bool.pref_lines_instead_of_filled_curves));
			int sinusResolution;

			// Line mode and filled mode each have their own resolution preference; onDatePicked,
			// undoClicked and switchCurve pick it the same way.
			if (linesInsteadOfFilledCurves)
				sinusResolution = prefs.getInt(
						getString(R.string.pref_key_sinus_resolution_lines),
						getResources().getInteger(R.integer.pref_sinus_resolution_lines));
			else
				sinusResolution = prefs.getInt(
					getString(R.string.pref_key_sinus_resolution),
					getResources().getInteger(R.integer.pref_sinus_resolution));

			try
			{
				triggerCalculation(new BiorhythmContext(b, year, monthOfYear, day, daysToCalculate, sinusResolution));
			}
			catch (BiorhythmException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// With no contact, the date label shows the current date and a yes/no dialog offers to
			// add one; only "yes" acts.
			setDateText(DateTime.now());
			DialogInterface.OnClickListener noUserDialogClickListener = (dialogInterface, i) -> onNoUserDialogClick(dialogInterface, i);
			// The dialog is built on a DayNight-themed context instead of the activity's own
			// theme.
			Context context = new ContextThemeWrapper(this, R.style.Theme_AppCompat_DayNight);
			dialog = new AlertDialog.Builder(context)
					.setMessage(getString(R.string.title_dialog_main_wantAddUser))
					.setPositiveButton(android.R.string.yes, noUserDialogClickListener)
					.setNegativeButton(android.R.string.no, noUserDialogClickListener)
					.show();
		}

		progressBar = findViewById(R.id.progressBarDataLoader);
		hideProgressRunnable = this::hideProgressBar;
		// Starts the loading animation; the hide runs 8000 ms later unless onBiorhythmChanged
		// pushes it back.
		isLoading = true;
		progressBar.setIndeterminate(true);
		handler.postDelayed(hideProgressRunnable, 8000L);
	}

	private void onUserDialogClick(BioContact biocontact, DialogInterface dialog, int which)
	{
		// The positive button opens the note editor and the negative button opens the note list,
		// both with the contact under "biocontact_extra"; other buttons do nothing.
		switch(which){
			case DialogInterface.BUTTON_POSITIVE:
				Intent addNoteIntent = new Intent(getApplicationContext(), AddNoteActivity.class);
				addNoteIntent.putExtra("biocontact_extra", biocontact);
				startActivity(addNoteIntent);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				Intent listIntent = new Intent(getApplicationContext(), NoteListActivity.class);
				listIntent.putExtra("biocontact_extra", biocontact);
				startActivity(listIntent);
				break;
		}
	}

	/**
	 * The onNoUserDialogClick listener is triggered if no user is present
	 * or none is selected
	 */
	private void onNoUserDialogClick(DialogInterface dialog, int id)
	{
		switch (id)
		{
		// Only the positive button starts adding a contact; the negative one just closes the
		// dialog.
		case DialogInterface.BUTTON_POSITIVE:
			startAddContactActivity(null);
			break;
		}
	}

	public void startSettings(View view)
	{
		startActivity(new Intent(this, SettingsActivity.class));
	}

	public void startAddContactActivity(View view)
	{
		// Request code 2 makes onActivityResult reload the drawer when the add screen returns.
		startActivityForResult(
				new Intent(this, AddUserActivity.class),
				2);
	}

	public final void shareApp()
	{
		String shareSubject = getString(R.string.app_name);
		// The shared text is a store link built from this app's package name.
		String bodyText = "http://play.google.com/store/apps/details?id=" + getPackageName();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
		startActivity(Intent.createChooser(intent, getString(R.string.txt_choose_app)));
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Asks whether to add a note for the contact or to view its notes
	 *
	 * @param biocontact the contact the notes belong to
	 */
	public void showUserOptionsDialog(BioContact biocontact)
	{
		// Stored in the dialog field, replacing any earlier one, so onPause dismisses this dialog.
		DialogInterface.OnClickListener userDialogClickListener = (dialogInterface, i) -> onUserDialogClick(biocontact, dialogInterface, i);
		Context context = new ContextThemeWrapper(this, R.style.Theme_AppCompat_DayNight);
		dialog = new AlertDialog.Builder(context)
				.setMessage(getString(R.string.title_dialog_add_note_or_view_notes))
				.setPositiveButton(R.string.txt_add_note, userDialogClickListener)
				.setNegativeButton(R.string.txt_view_notes, userDialogClickListener)
				.show();
	}

	@Override
	public void onUserDeleted(BioContact biocontact)
	{
		// A false result from deleteContact shows the "do not delete last user" toast and changes
		// nothing else.
		if (userDatabase.deleteContact(biocontact.getId()))
		{
			// After a deletion, the contact's journal entries are removed, the wake-up receiver
			// gets an explicit broadcast with NOTIFICATION set to false, and the drawer is rebuilt
			// without the contact.
			userDatabase.deleteJournalEntries(biocontact.getId());
			//inform the wake-up receiver
			Intent intent = new Intent(getApplicationContext(), BiorhythmWakeUpReceiver.class);
			intent.putExtra("NOTIFICATION", false);
			getApplicationContext().sendBroadcast(intent);
			addDrawerItems();
		}
		else
		{
			showToast(R.string.txt_toast_do_not_delete_last_user);
		}
	}

	@Override
	public void onContactEdited(BioContact contact)
	{
		// Editing reuses the add screen with the contact under "CONTACT" and the same request code
		// 2, so the drawer reloads on return.
		Intent intent = new Intent(this, AddUserActivity.class);
		intent.putExtra("CONTACT", contact);
		startActivityForResult(intent, 2);
	}

	public final void showToast(int txtRessourceId)
	{
		Toast.makeText(getApplicationContext(), txtRessourceId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The bio info at the top triggers the drawer layout
	 */
	public void biorhythmNameClicked(View view)
	{
		// A non-null cursor opens the drawer; a null one starts adding a contact instead.
		Cursor defaultContact = userDatabase.queryDefaultContact();

		if (defaultContact != null)
		{
			defaultContact.close();
			drawerLayout.openDrawer(Gravity.START);
		}
		else
		{
			startAddContactActivity(null);
		}
	}

	/**
	 * Disable scroll view to use swipe to move in the graph
	 */
	@Override
	public void onDragStart()
	{
		((CustomScrollView) findViewById(R.id.main_scroll_view)).setEnableScrolling(false);
	}

	@Override
	public void onDragEnd()
	{
		((CustomScrollView) findViewById(R.id.main_scroll_view)).setEnableScrolling(true);
	}

	public void forceDarkTheme(View view)
	{
		// The switch state is read after the click has toggled it, so isChecked is the new value.
		SwitchCompat s = (SwitchCompat) view;
		boolean isChecked = s.isChecked();
		applyDarkTheme(isChecked);
	}

	public final void applyDarkTheme(boolean forceDarkTheme)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean autoNightMode = sharedPref.getBoolean(
				getString(R.string.pref_key_auto_night_mode),
				getResources().getBoolean(R.bool.pref_auto_night_mode));
		// Only UI_MODE_NIGHT_YES selects the night defaults; any other result uses the day
		// defaults.
		int res = ThemeUtils.resolveNightMode(this, autoNightMode, forceDarkTheme);
		int moonPhaseCurveColor, averageCurveColor;

		if (res == Configuration.UI_MODE_NIGHT_YES)
		{
			moonPhaseCurveColor = getResources().getInteger(R.integer.pref_moon_phase_curve_color_night_mode_default);
			averageCurveColor = getResources().getInteger(R.integer.pref_average_curve_color_night_mode_default);
		}
		else
		{
			moonPhaseCurveColor = getResources().getInteger(R.integer.pref_moon_phase_curve_color_day_mode_default);
			averageCurveColor = getResources().getInteger(R.integer.pref_average_curve_color_day_mode_default);
		}

		// Saves the force flag and writes the default moon phase and average colors over the
		// stored ones on every call, including each onResume.
		SharedPreferences.Editor e = sharedPref.edit();
		e.putBoolean(getString(R.string.pref_key_force_dark_theme), forceDarkTheme);
		e.putInt(getString(R.string.pref_key_moon_phase_curve_color), moonPhaseCurveColor);
		e.putInt(getString(R.string.pref_key_average_curve_color), averageCurveColor);
		e.apply();
	}

	/**
	 * Called with the picked date; the month is zero-based
	 */
	@Override
	public void onDatePicked(int day, int month, int year)
	{
		// Loads the saved contact and recalculates for the picked date with the current resolution
		// settings.
		SharedPreferences prefs = getSharedPreferences(
				"runtime_data",
				MODE_PRIVATE);
		Cursor c = userDatabase.queryContact(prefs.getLong(
				"_id", 1L));

		try
		{
			BioContact b = new BioContact(c);
			// With a null cursor this line throws NullPointerException, which the last catch logs,
			// so picking a date before any contact exists does nothing.
			c.close();
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			int daysToCalculate = sharedPref.getInt(getString(R.string.pref_key_days_to_calculate),
					getResources().getInteger(R.integer.pref_days_to_calculate));
			boolean linesInsteadOfFilledCurves = sharedPref.getBoolean(
					getString(R.string.pref_key_lines_instead_of_filled_curves),
					getResources().getBoolean(R.bool.pref_lines_instead_of_filled_curves));
			int sinusResolution;

			if (linesInsteadOfFilledCurves)
				sinusResolution = sharedPref.getInt(
						getString(R.string.pref_key_sinus_resolution_lines),
						getResources().getInteger(R.integer.pref_sinus_resolution_lines));
			else
				sinusResolution = sharedPref.getInt(
					getString(R.string.pref_key_sinus_resolution),
					getResources().getInteger(R.integer.pref_sinus_resolution));

			// The picker's month is zero-based and BiorhythmContext takes a 1-based month: picking
			// March gives month 2, which is passed as 3.
			triggerCalculation(new BiorhythmContext(b, year, month + 1,
					day, daysToCalculate, sinusResolution));
		}
		catch (BiorhythmException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			Log.d(TAG, "hope you tried to choose a date before you created the first user" + Arrays.toString(e.getStackTrace()));
		}
	}

	public void openDatePicker(View v)
	{
		SharedPreferences preferences = getSharedPreferences(
				"runtime_data",
				MODE_PRIVATE);
		// The saved date uses a 1-based month, and today is the fallback when nothing is saved.
		int day = preferences.getInt("CURRENT_DAY",
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		int month = preferences.getInt("CURRENT_MONTH",
				Calendar.getInstance().get(Calendar.MONTH) + 1);
		int year = preferences.getInt("CURRENT_YEAR",
				Calendar.getInstance().get(Calendar.YEAR));
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, so the saved month is lowered by one. A saved 3 (March)
		// becomes cal.set(year, 2, day).
		cal.set(year, month - 1, day);
		DatePickerFragment newFragment = new DatePickerFragment();
		Bundle arguments = new Bundle();
		// The fragment gets the starting date as a serialized Calendar under "DATE".
		arguments.putSerializable("DATE", cal);
		newFragment.setArguments(arguments);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * A calculation needs to be triggered after the user has been changed,
	 * such a calculation also needs a date
	 *
	 * @param rhythmContext the BiorhythmContext used for calculation
	 */
	public void triggerCalculation(BiorhythmContext rhythmContext)
	{
		// Builds the curve list from preferences, creates a new Biorhythm, hands it to the graph,
		// then rebuilds and refreshes the state views and the date label.
		Log.d(TAG, "entering, triggerBiorhythmCalculation");
		DateTime dt;

		try
		{
			Log.d(TAG, "creating DateTime Object in try catch block");
			// Joda throws IllegalInstantException when local midnight falls in a daylight-saving
			// gap. The fallback uses 02:00 the same day, and only the label shown by setDateText
			// is affected.
			dt = new DateTime(rhythmContext.getYear(), rhythmContext.getMonth(),
					rhythmContext.getDay(), 0, 0, 0, 0);
		}
		catch (IllegalInstantException e)
		{
			Log.d(TAG, "seems that someone is in a timezone where dst starts today at 00:00");
			dt = new DateTime(rhythmContext.getYear(), rhythmContext.getMonth(),
					rhythmContext.getDay(), 2, 0, 0, 0);
		}

		TextView name = findViewById(R.id.biorhythmName);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Set<String> curves = sharedPrefs.getStringSet(getString(R.string.pref_key_curve_list), null);
		boolean showMoonPhase = sharedPrefs.getBoolean(
				getString(R.string.pref_key_moon_phase),
				getResources().getBoolean(R.bool.pref_moon_phase));
		name.setText(rhythmContext.getContact().getName());
		ArrayList<GraphCurve> curves_list = new ArrayList<>();

		try
		{
			for (CurveType t : CurveType.values())
			{
				// Only Primary curve types from the enabled list become PrimaryCurve objects. The
				// moon phase is added below, and the average is requested from Biorhythm through a
				// flag.
				if (t.getCategory() == CurveCategory.Primary
						&& curves.contains(t.name()))
				{
					// Colors are keyed by the enum name, and 0 counts as "not set": a missing
					// entry, or a stored 0, falls back to the type's default color.
					int curveColor = sharedPrefs.getInt(t.name(), 0);

					if (curveColor == 0)
					{
						curveColor = t.getDefaultColor();
					}

					curves_list.add(new PrimaryCurve(
							rhythmContext, t, curveColor));
				}
			}

			if (showMoonPhase)
			{
				// The night or day value written by applyDarkTheme is used when present; otherwise
				// the day default applies.
				int moonPhaseCurveColor = sharedPrefs.getInt(getString(R.string.pref_key_moon_phase_curve_color),
						getResources().getInteger(R.integer.pref_moon_phase_curve_color_day_mode_default));
				curves_list.add(new MoonPhaseCurve(rhythmContext, CurveType.MOONPHASE, moonPhaseCurveColor));
			}

			boolean showAverage = sharedPrefs.getBoolean(
					getString(R.string.pref_key_average_curve),
					getResources().getBoolean(R.bool.pref_average_curve));
			boolean linesInsteadOfFilledCurves = sharedPrefs.getBoolean(
					getString(R.string.pref_key_lines_instead_of_filled_curves),
					getResources().getBoolean(R.bool.pref_lines_instead_of_filled_curves));
			int curveAlpha = sharedPrefs.getInt(
					getString(R.string.pref_key_curve_alpha),
					getResources().getInteger(R.integer.pref_curve_alpha));
			boolean todaysValuesAsAverageCurve = sharedPrefs.getBoolean(
					getResources().getString(R.string.pref_key_todays_values_as_average),
					getResources().getBoolean(R.bool.pref_todays_values_as_average));
			int averageCurveColor = sharedPrefs.getInt(
					getString(R.string.pref_key_average_curve_color),
					getResources().getInteger(R.integer.pref_average_curve_color_day_mode_default));
			// Replaces the biorhythm field; the graph receives the same object right after.
			biorhythm = new Biorhythm(rhythmContext,
					curves_list, averageCurveColor, showAverage, linesInsteadOfFilledCurves, curveAlpha, todaysValuesAsAverageCurve);
			BiorhythmGraphView graphView = findViewById(R.id.biorhythmGraph);
			graphView.setBiorhythm(biorhythm);
			// createCurveViews has to run before refreshCurveViews, because the refresh looks up
			// views by index in the list built here.
			createCurveViews(biorhythm);
			setDateText(dt);
			refreshCurveViews(biorhythm);
		}
		catch (BiorhythmException e)
		{
			// Only BiorhythmException is caught, and it is logged; in that case the graph and
			// state views keep their earlier biorhythm.
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	public final void setDateText(DateTime dt)
	{
		// Formats with DateFormatter.formatDateAndTime, so the label also shows the time:
		// midnight, or 02:00 after a daylight-saving fallback.
		dateText.setText(DateFormatter.formatDateAndTime(dt));
	}

	/**
	 * Recalculates for today for the saved contact, ignoring the saved date; if the contact is not
	 * found nothing happens.
	 */
	public void undoClicked(View v)
	{
		//calculate everything for today again
		SharedPreferences sharedPrefs = getSharedPreferences(
				"runtime_data",
				MODE_PRIVATE);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		long id = sharedPrefs.getLong(
				"_id", 1L);
		Cursor c = userDatabase.queryContact(id);

		if (c != null
				&& c.moveToFirst())
		{
			BioContact b = new BioContact(c);
			c.close();
			// Today's date is used here instead of the saved one, with the month made 1-based for
			// BiorhythmContext.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int monthOfYear = Calendar.getInstance().get(Calendar.MONTH) + 1;
			int year = Calendar.getInstance().get(Calendar.YEAR);
			//values to calculate
			int daysToCalculate = sharedPref.getInt(getString(R.string.pref_key_days_to_calculate),
					getResources().getInteger(R.integer.pref_days_to_calculate));
			boolean linesInsteadOfFilledCurves = sharedPref.getBoolean(
					getString(R.string.pref_key_lines_instead_of_filled_curves),
					getResources().getBoolean(R.bool.pref_lines_instead_of_filled_curves));
			int sinusResolution;

			if (linesInsteadOfFilledCurves)
				sinusResolution = sharedPref.getInt(
						getString(R.string.pref_key_sinus_resolution_lines),
						getResources().getInteger(R.integer.pref_sinus_resolution_lines));
			else
				sinusResolution = sharedPref.getInt(
					getString(R.string.pref_key_sinus_resolution),
					getResources().getInteger(R.integer.pref_sinus_resolution));

			try
			{
				triggerCalculation(new BiorhythmContext(b, year, monthOfYear, day, daysToCalculate, sinusResolution));
			}
			catch (BiorhythmException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Updates the state views for the current date of the biorhythm
	 *
	 * @param rhythm the biorhythm
	 */
	public final void refreshCurveViews(Biorhythm rhythm)
	{
		// Recomputes each state view for the biorhythm's selected date and saves the contact and
		// date, so the date the graph moved to is kept in "runtime_data".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Set<String> curves = prefs.getStringSet(getString(R.string.pref_key_curve_list), null);
		boolean showAverage = prefs.getBoolean(
				getString(R.string.pref_key_average_curve),
				getResources().getBoolean(R.bool.pref_average_curve));
		boolean showMoonPhase = prefs.getBoolean(
				getString(R.string.pref_key_moon_phase),
				getResources().getBoolean(R.bool.pref_moon_phase));

		if (rhythm != null)
		{
			try
			{
				DateTime currentDate = rhythm.getSelectedDate();
				int curveViewIndex = 0;

				// Walks the views in the same order createCurveViews built them: enabled types in
				// CurveType order, then the average, then the moon phase. If the preferences
				// changed between the two calls, the indexes no longer line up.
				for (CurveType t : CurveType.values())
				{
					if (curves.contains(t.name()))
					{
						curveViews.get(curveViewIndex).updateForDate(currentDate, false);
						++curveViewIndex;
					}
				}

				if (showAverage)
				{
					curveViews.get(curveViewIndex).updateForDate(currentDate, false);
					++curveViewIndex;
				}

				if (showMoonPhase)
				{
					curveViews.get(curveViewIndex).updateForDate(currentDate, true);
				}

				// Saves the same contact id and 1-based date as createCurveViews, so resuming or
				// switching options continues from the date the graph was moved to.
				SharedPreferences sharedPrefs = getSharedPreferences(
						"runtime_data",
						MODE_PRIVATE);
				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putLong("_id",
						rhythm.getBiorhythmContext().getContact().getId());
				e.putInt("CURRENT_DAY",
						currentDate.getDayOfMonth());
				e.putInt("CURRENT_MONTH",
						currentDate.getMonthOfYear());
				e.putInt("CURRENT_YEAR",
						currentDate.getYear());
				e.apply();
			}
			catch (NullPointerException e)
			{
				Log.e(TAG, "updateViews(): Something went horribly wrong", e);
			}
		}
	}

	/**
	 * Shares an image of the graph together with the current states as text.
	 */
	public void shareContent(View v)
	{
		//get a bitmap image of the graph view and share it
		BiorhythmGraphView b = findViewById(R.id.biorhythmGraph);
		// The drawing cache settings are saved here and restored at the end, so capturing the
		// image leaves the graph view as it was.
		boolean cacheEnabled = b.isDrawingCacheEnabled();
		int currentBackgroundColor = b.getDrawingCacheBackgroundColor();
		b.setDrawingCacheEnabled(true);
		b.buildDrawingCache();
		TypedValue typedValue = new TypedValue();
		// The background color is resolved from the current theme, falling back to white, so the
		// captured image has the theme's background behind the curves.
		getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
		int[] TYPED_ARRAY_ATTRS = { android.R.attr.colorBackground };
		TypedArray typedArray = obtainStyledAttributes(typedValue.data, TYPED_ARRAY_ATTRS);
		int colorBackground = typedArray.getColor(0, Color.WHITE);
		b.setDrawingCacheBackgroundColor(colorBackground);
		Bitmap bitmap = b.getDrawingCache();
		// The TypedArray is recycled once its color has been read, as obtainStyledAttributes
		// requires.
		typedArray.recycle();
		// Save this bitmap to a folder so that it can be accessed later when sharing.
		File mediaStorageDir = new File(getCacheDir(), "images");

		try
		{
			mediaStorageDir.mkdirs();
			// The image goes to a fixed file in the app's cache directory, so each share
			// overwrites the previous one. If writing fails, the trace is printed and sharing
			// still goes on with whatever file exists.
			FileOutputStream fos = new FileOutputStream(mediaStorageDir + "/image.png");
			// PNG is lossless, so Android ignores the quality value of 95 for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos);
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		File file = new File(mediaStorageDir, "image.png");
		// getUriForFile throws IllegalArgumentException if this authority is not set up as a
		// FileProvider for the cache images path.
		Uri uri = FileProvider.getUriForFile(this,
				"com.dorvelor.biorhythm.fileprovider", file);

		// Sharing is skipped when no state views exist yet, but the cache settings are still
		// restored below.
		if (uri != null
				&& curveViews != null)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("*/*");
			// temp permission for receiving app to read this file
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, getContentResolver().getType(uri));
			// Add the URI to the Intent.
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			StringBuilder sb = new StringBuilder();
			String text = getString(R.string.txt_action_share_state_biorhythmFor);
			TextView textView = findViewById(R.id.biorhythmName);
			String name = textView.getText().toString();
			String date = dateText.getText().toString();
			sb.append(text).append(" ").append(name)
					.append("\n").append(getString(R.string.txt_on_as_date))
					.append(": ").append(date).append("\n");

			for (BiorhythmStateView stateView : curveViews)
			{
				// Only primary curves are written to the text; the average and moon phase views
				// are left out.
				if (stateView.getCurve() instanceof PrimaryCurve)
				{
					BiorhythmCurve curve = (BiorhythmCurve) stateView.getCurve();

					if (curve.getType() == CurveType.PHYSICAL)
					{
						sb.append(getString(R.string.txt_physical));
					}
					else if (curve.getType() == CurveType.EMOTIONAL)
					{
						sb.append(getString(R.string.txt_emotional));
					}
					else if (curve.getType() == CurveType.INTELLECTUAL)
					{
						sb.append(getString(R.string.txt_intellectual));
					}
					else if (curve.getType() == CurveType.INTUITIVE)
					{
						sb.append(getString(R.string.txt_intuitive));
					}

					sb.append(" ").append(stateView.getCurve().getCurrentPercent(true)).append("%, ");

					if (curve.isCriticalToday())
					{
						sb.append(getString(R.string.txt_critical_day)).append(", ");
					}

					// A tendency of exactly 0 is reported as rising.
					if (curve.getTendency() >= 0)
					{
						sb.append(getString(R.string.txt_tendency_rising));
					}
					else
					{
						sb.append(getString(R.string.txt_tendency_falling));
					}

					sb.append("\n");
				}
			}

			String createdBy = getString(R.string.txt_action_share_state_createdBy);
			String marketLink = "http://play.google.com/store/apps/details?id=" + getPackageName();
			sb.append(createdBy).append(" ").append(marketLink);
			intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
			startActivity(Intent.createChooser(intent, getString(R.string.txt_choose_app)));
		}

		b.setDrawingCacheBackgroundColor(currentBackgroundColor);
		b.setDrawingCacheEnabled(cacheEnabled);
	}

	/**
	 * Stops the indeterminate progress animation.
	 */
	private void hideProgressBar()
	{
		// Ends loading: the next onBiorhythmChanged restarts the indeterminate animation instead
		// of only moving the timer.
		isLoading = false;
		progressBar.setIndeterminate(false);
	}

	/**
	 * Turns a curve on or off and recalculates the biorhythm.
	 */
	public void switchCurve(View v)
	{
		// Updates the curve preference for the intuitive or moon phase switch, then recalculates
		// for the saved contact and date.
		SwitchCompat s = (SwitchCompat) v;
		boolean isChecked = s.isChecked();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = sharedPref.edit();
		final String PREF_KEY_CURVE_LIST = getString(R.string.pref_key_curve_list);
		int id = v.getId();

		if (id == R.id.switchIntuitiveCurve)
		{
			// The set is copied because a set returned by getStringSet must not be changed in
			// place; edits to it are not reliably saved.
			Set<String> curves = new HashSet<>(sharedPref.getStringSet(
					PREF_KEY_CURVE_LIST, new HashSet<String>()));

			// Removal is allowed only while the list has more than one name. {PHYSICAL, INTUITIVE}
			// becomes {PHYSICAL}; a list of size 1 shows a toast and the switch is turned back on.
			if (isChecked)
				curves.add(CurveType.INTUITIVE.name());
			else if (curves.size() > 1)
				curves.remove(CurveType.INTUITIVE.name());
			else
			{
				Toast.makeText(this, getString(R.string.txt_toast_error_at_least_one_curve), Toast.LENGTH_SHORT).show();
				s.setChecked(true);
			}

			e.putStringSet(PREF_KEY_CURVE_LIST, curves);
		}
		else if (id == R.id.switch_show_moon_phase)
		{
			e.putBoolean(getString(R.string.pref_key_moon_phase), isChecked);
		}

		//notify preferences changed!
		e.apply();
		SharedPreferences sharedPrefs = getSharedPreferences(
				"runtime_data",
				MODE_PRIVATE);
		long idContact = sharedPrefs.getLong(
				"_id", 1L);
		Cursor c = userDatabase.queryContact(idContact);

		if (c != null
				&& c.moveToFirst())
		{
			BioContact b = new BioContact(c);
			c.close();
			//get to previous data
			int day = sharedPrefs.getInt("CURRENT_DAY",
					Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			int monthOfYear = sharedPrefs.getInt("CURRENT_MONTH",
					Calendar.getInstance().get(Calendar.MONTH) + 1);
			int year = sharedPrefs.getInt("CURRENT_YEAR",
					Calendar.getInstance().get(Calendar.YEAR));
			int daysToCalculate = sharedPref.getInt(getString(R.string.pref_key_days_to_calculate),
					getResources().getInteger(R.integer.pref_days_to_calculate));
			boolean linesInsteadOfFilledCurves = sharedPref.getBoolean(
					getString(R.string.pref_key_lines_instead_of_filled_curves),
					getResources().getBoolean(R.bool.pref_lines_instead_of_filled_curves));
			int sinusResolution;

			if (linesInsteadOfFilledCurves)
				sinusResolution = sharedPref.getInt(
						getString(R.string.pref_key_sinus_resolution_lines),
						getResources().getInteger(R.integer.pref_sinus_resolution_lines));
			else
				sinusResolution = sharedPref.getInt(
					getString(R.string.pref_key_sinus_resolution),
					getResources().getInteger(R.integer.pref_sinus_resolution));

			try
			{
				triggerCalculation(new BiorhythmContext(b, year,
						monthOfYear, day, daysToCalculate, sinusResolution));
			}
			catch (BiorhythmException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Toggles the daily notification and schedules or cancels its alarm.
	 */
	public void switchDailyNotifications(View v)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor e = prefs.edit();
		// The switch's own state is not read; the stored value is flipped. The switch and
		// preference agree because onResume sets the switch from this value.
		boolean notificationsEnabled = prefs.getBoolean(getString(R.string.pref_key_notification), getResources().getBoolean(R.bool.pref_notification));
		notificationsEnabled = !notificationsEnabled;
		e.putBoolean(getString(R.string.pref_key_notification), notificationsEnabled);
		e.apply();
		Log.d(TAG, "switchDailyNotifications, notification=" + notificationsEnabled);
		BiorhythmWakeUpReceiver receiver = new BiorhythmWakeUpReceiver();

		if (notificationsEnabled)
		{
			int defaultMinutes = getResources().getInteger(R.integer.pref_notification_time);
			int minutes = prefs.getInt(getString(R.string.pref_key_notification_time), defaultMinutes);
			// The alarm time is today's date with the hour and minute set from the stored minutes
			// value; seconds and milliseconds keep their current values.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, DateFormatter.minutesToHours(minutes));
			calendar.set(Calendar.MINUTE, DateFormatter.minutesRemainder(minutes));
			receiver.setAlarm(getApplicationContext(), calendar, true, 0);
		}
		else
		{
			receiver.cancelAlarm(getApplicationContext(), true, 0);
		}
	}

	/**
	 * Switches between lines and filled curves and recalculates the biorhythm.
	 */
	public void switchLinesOrCurves(View v)
	{
		// Saves the lines-or-filled choice, then recalculates for the saved contact and date.
		SwitchCompat s = (SwitchCompat) v;
		boolean isChecked = s.isChecked();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = sharedPref.edit();
		e.putBoolean(getString(R.string.pref_key_lines_instead_of_filled_curves),
				isChecked);
		e.apply();
		//we also need to enforce recalculation to have a nice sinus resolution for lines
		SharedPreferences sharedPrefs = getSharedPreferences(
				"runtime_data",
				MODE_PRIVATE);
		long idContact = sharedPrefs.getLong(
				"_id", 1L);
		Cursor c = userDatabase.queryContact(idContact);

		if (c != null
				&& c.moveToFirst())
		{
			BioContact b = new BioContact(c);
			c.close();
			//get data from last recent calculation
			int day = sharedPrefs.getInt("CURRENT_DAY",
					Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			int monthOfYear = sharedPrefs.getInt("CURRENT_MONTH",
					Calendar.getInstance().get(Calendar.MONTH) + 1);
			int year = sharedPrefs.getInt("CURRENT_YEAR",
					Calendar.getInstance().get(Calendar.YEAR));
			int daysToCalculate = sharedPref.getInt(getString(R.string.pref_key_days_to_calculate),
					getResources().getInteger(R.integer.pref_days_to_calculate));
			int sinusResolution;

			// The resolution is chosen from the switch state just saved, with line mode and filled
			// mode each reading their own preference.
			if (isChecked)
				sinusResolution = sharedPref.getInt(
						getString(R.string.pref_key_sinus_resolution_lines),
						getResources().getInteger(R.integer.pref_sinus_resolution_lines));
			else
				sinusResolution = sharedPref.getInt(
					getString(R.string.pref_key_sinus_resolution),
					getResources().getInteger(R.integer.pref_sinus_resolution));

			try
			{
				triggerCalculation(new BiorhythmContext(b, year,
						monthOfYear, day, daysToCalculate, sinusResolution));
			}
			catch (BiorhythmException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Opens the compatibility activity, comparing the active contact
	 * with the given one if present
	 */
	public void openCompatibilityActivity(BioContact compareContact)
	{
		Intent intent = new Intent(this, CompatibilityActivity.class);

		// Without a comparison contact the activity starts with no extras. Both contacts are added
		// only when the saved contact is found.
		if (compareContact != null)
		{
			SharedPreferences sharedPrefs = getSharedPreferences(
					"runtime_data",
					MODE_PRIVATE);
			long idContact = sharedPrefs.getLong("_id", 1L);
			Cursor c = userDatabase.queryContact(idContact);

			if (c != null
					&& c.moveToFirst())
			{
				BioContact b = new BioContact(c);
				c.close();
				intent.putExtra("selectedPerson", b);
				intent.putExtra("personToCompareWith", compareContact);
			}
		}

		startActivity(intent);
	}

	@Override
	public void onBiorhythmChanged(Biorhythm biorhythm)
	{
		// Called when the graph changes its biorhythm; the state views and the date label follow
		// its selected date.
		this.biorhythm = biorhythm;
		refreshCurveViews(biorhythm);
		setDateText(biorhythm.getSelectedDate());

		// Each change restarts the eight-second hide. A change at 0 s schedules the hide for 8 s;
		// another change at 3 s removes that and schedules it for 11 s.
		if (!isLoading)
		{
			isLoading = true;
			progressBar.setIndeterminate(true);
		}
		else
		{
			handler.removeCallbacks(hideProgressRunnable);
		}

		handler.postDelayed(hideProgressRunnable, 8000L);
	}

	/**
	 * If this view is pressed a detail page will open.
	 */
	public void openStateDetailDialog(View v)
	{
		//get value depending on shared prefs
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean todaysValuesAsAverage = sharedPref.getBoolean(
				getString(R.string.pref_key_todays_values_as_average),
				getResources().getBoolean(R.bool.pref_todays_values_as_average));
		BiorhythmStateView stateView = (BiorhythmStateView) v;
		GraphCurve graphCurve = stateView.getCurve();
		DateTime current = stateView.getCurrentDate();

		// The BiorhythmCurve branch is checked first; the moon phase screen opens only for a
		// MoonPhaseCurve that is not also a BiorhythmCurve. Other curve types open nothing.
		if (graphCurve instanceof BiorhythmCurve)
		{
			BiorhythmCurve curve = (BiorhythmCurve) graphCurve;
			Intent intent = new Intent(this, StateDetailActivity.class);
			intent.putExtra("name", curve.getName());
			intent.putExtra("daysSinceBirth",
					curve.getDaysSinceBirth(current));
			intent.putExtra("biorhythmType",
					curve.getType());
			intent.putExtra("statePercent",
					curve.getStatePercent(current, todaysValuesAsAverage));
			intent.putExtra("isCriticalDay",
					curve.isCriticalDay(current));
			intent.putExtra("stateTendency",
					curve.getStateTendency(current));
			intent.putExtra("dateNextCriticalDay",
					curve.getNextCriticalDay(current).toString());
			intent.putExtra("dateNextTransitionGoodBad",
					curve.getNextTransitionGoodBad(current).toString());
			intent.putExtra("dateNextTransitionBadGood",
					curve.getNextTransitionBadGood(current).toString());
			// The next maximum and minimum days are looked up with thresholds of 99 and -99
			// percent, passed to the curve's search.
			intent.putExtra("dateNextMaximumDay",
					curve.getNextMaximumDay(current, 99.0F).toString());
			intent.putExtra("dateNextMinimumDay",
					curve.getNextMinimumDay(current, -99.0F).toString());
			startActivity(intent);
		}
		else if (graphCurve instanceof MoonPhaseCurve)
		{
			MoonPhaseCurve curve = (MoonPhaseCurve) graphCurve;
			Intent intent = new Intent(this, StateDetailMoonActivity.class);
			intent.putExtra("biorhythmType",
					curve.getType());
			intent.putExtra("statePercent",
					curve.getMoonStatePercent(current, todaysValuesAsAverage));
			intent.putExtra("stateTendency",
					curve.getStateTendency(current));
			intent.putExtra("dateNextTransitionGoodBad",
					curve.getNextTransitionGoodBad(current).toString());
			intent.putExtra("dateNextTransitionBadGood",
					curve.getNextTransitionBadGood(current).toString());
			intent.putExtra("isFullMoon",
					curve.isFullMoon(current));
			intent.putExtra("isNewMoon",
					curve.isNewMoon(current));
			intent.putExtra("dateNextMaximumDay",
					curve.getNextMoonMaximumDay(current).toString());
			intent.putExtra("dateNextMinimumDay",
					curve.getNextMoonMinimumDay(current).toString());
			startActivity(intent);
		}
	}
}
