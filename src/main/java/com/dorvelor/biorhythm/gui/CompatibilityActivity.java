package com.dorvelor.biorhythm.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import com.dorvelor.biorhythm.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

import unnamed.AdBannerHelper;
import unnamed.BioContact;
import unnamed.CurveType;
import unnamed.UserDatabase;

/**
 * Activity to calculate compatibility between two persons
 */
public class CompatibilityActivity extends AppCompatActivity {

	public static final String TAG = CompatibilityActivity.class.getSimpleName();

	public BioContact firstPerson;
	public BioContact secondPerson;

	/** ads handler */
	public AdBannerHelper adHelper;

	/** shows the compatibility results
	 *
	 * @param physical compatibility of the physical cycle in percent
	 * @param emotional compatibility of the emotional cycle in percent
	 * @param intellectual compatibility of the intellectual cycle in percent
	 * @param intuitive compatibility of the intuitive cycle in percent
	 * @param average average compatibility
	 */
	public final void showResults(double physical, double emotional, double intellectual, double intuitive, double average) {

		// Each cycle's bar color comes from preferences keyed by the CycleType name, falling back
		// to R.color.schwarz when none is stored.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CompatibilityActivity.this);
		int pColor = pref.getInt(CurveType.PHYSICAL.name(), getResources().getColor(R.color.schwarz));
		int eColor = pref.getInt(CurveType.EMOTIONAL.name(), getResources().getColor(R.color.schwarz));
		int iColor = pref.getInt(CurveType.INTELLECTUAL.name(), getResources().getColor(R.color.schwarz));
		int haColor = pref.getInt(CurveType.INTUITIVE.name(), getResources().getColor(R.color.schwarz));
		int avColor = pref.getInt(CurveType.AVERAGE.name(), getResources().getColor(R.color.schwarz));

		TextView tv1 = findViewById(R.id.tv_physical_result);
		ProgressBar pb1 = findViewById(R.id.physical_progressBar);
		TextView tv2 = findViewById(R.id.tv_emotional_result);
		ProgressBar pb2 = findViewById(R.id.emotional_progressBar);
		TextView tv3 = findViewById(R.id.tv_intellectual_result);
		ProgressBar pb3 = findViewById(R.id.intellectual_progressBar);
		TextView tv4 = findViewById(R.id.tv_intuitive_result);
		ProgressBar pb4 = findViewById(R.id.intuitive_progressBar);
		TextView tv5 = findViewById(R.id.tv_average_result);
		ProgressBar pb5 = findViewById(R.id.average_progressBar);

		// Values are expected in 0..100. ProgressBar clamps anything outside its own range, but
		// the text shows the rounded number unchanged.
		tv1.setText(" " + Math.round((float) physical) + "%");
		pb1.setProgress((int) Math.round(physical));
		// Multiplying by 0xFF000000 zeroes every RGB channel, and the added color then fills them.
		// The whole bar therefore takes exactly pColor's RGB, and alpha is left unchanged.
		pb1.getProgressDrawable().setColorFilter(new LightingColorFilter(0xFF000000, pColor));

		tv2.setText(" " + Math.round((float) emotional) + " %");
		pb2.setProgress(Math.round((float) emotional));
		pb2.getProgressDrawable().setColorFilter(new LightingColorFilter(0xFF000000, eColor));

		tv3.setText(" " + Math.round((float) intellectual) + " %");
		pb3.setProgress((int) Math.round(intellectual));
		pb3.getProgressDrawable().setColorFilter(new LightingColorFilter(0xFF000000, iColor));

		tv4.setText(" " + Math.round((float) intuitive) + " %");
		pb4.setProgress((int) Math.round(intuitive));
		pb4.getProgressDrawable().setColorFilter(new LightingColorFilter(0xFF000000, haColor));

		tv5.setText(" " + Math.round((float) average) + " %");
		pb5.setProgress((int) Math.round(average));
		pb5.getProgressDrawable().setColorFilter(new LightingColorFilter(0xFF000000, avColor));
	}

	/** calculates the compatibility of two persons and shows the results.
	 *
	 * @param person1 the first person
	 * @param person2 the person to compare with
	 */
	public final void calculateCompatibility(BioContact person1, BioContact person2) {
		float diff = 0f;
		double pCompatibility;
		double eCompatibility;
		double iCompatibility;
		double hiCompatibility;
		double avarage = 0.0;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		// check if certain preferences where activated
		boolean exactCalculation = prefs.getBoolean(
				this.getString(R.string.pref_key_compatibility_exact_calculation),
				this.getResources().getBoolean(R.bool.pref_compatibility_exact_calculation));
		boolean phaseMethod = prefs.getBoolean(
				this.getString(R.string.pref_key_compatibility_calc_phase_method),
				this.getResources().getBoolean(R.bool.pref_compatibility_calc_phase_method));

		// Joda-Time months run 1 to 12, so BioContact.getMonth must be 1-based here. Both dates use
		// the default time zone.
		DateTime person1Date;
		DateTime person2Date;
		// Exact mode includes hour and minute. Otherwise both dates are taken at midnight, so the
		// difference is whole days apart from time-zone offset changes.
		if(exactCalculation) {
			person1Date = new DateTime(person1.getYear(), person1.getMonth(), person1.getDay(),
					person1.getHour(), person1.getMinute(), 0, 0);
			person2Date = new DateTime(person2.getYear(), person2.getMonth(), person2.getDay(),
					person2.getHour(), person2.getMinute(), 0, 0);
		} else {
			person1Date = new DateTime(person1.getYear(), person1.getMonth(), person1.getDay(),
					0, 0, 0, 0);
			person2Date = new DateTime(person2.getYear(), person2.getMonth(), person2.getDay(),
					0, 0, 0, 0);
		}

		// difference in whole seconds, then in days
		diff = Math.abs(person1Date.getMillis() - person2Date.getMillis()) / 1000L;
		// abs makes the result independent of which person comes first. Example: 10 days 12 hours
		// apart gives 907200 s, then 10.5 days. diff is a float, so beyond 2^24 seconds (about 194
		// days) the seconds are no longer exact.
		diff = diff / 86400f;

		Log.d(TAG, "DSB       new calc: " + diff);
		if(phaseMethod) {
			// Each cycle scores 0..100 from how far apart the two persons are within that cycle's
			// period.
			pCompatibility = getCyclePercentage(diff, CurveType.PHYSICAL.getPeriod());
			eCompatibility = getCyclePercentage(diff, CurveType.EMOTIONAL.getPeriod());
			iCompatibility = getCyclePercentage(diff, CurveType.INTELLECTUAL.getPeriod());
			hiCompatibility = getCyclePercentage(diff, CurveType.INTUITIVE.getPeriod());

			avarage += pCompatibility;
			avarage += eCompatibility;
			avarage += iCompatibility;
			avarage += hiCompatibility;
			// Dividing the sum by 400 and scaling by 100 gives the mean of the four scores. For
			// example, 50+100+0+50 = 200 gives 50.
			avarage /= 400;
			avarage *= 100;
		} else {
			pCompatibility = getLegacyPercentage(diff, CurveType.PHYSICAL.getPeriod());
			eCompatibility = getLegacyPercentage(diff, CurveType.EMOTIONAL.getPeriod());
			iCompatibility = getLegacyPercentage(diff, CurveType.INTELLECTUAL.getPeriod());
			hiCompatibility = getLegacyPercentage(diff, CurveType.INTUITIVE.getPeriod());

			avarage += pCompatibility;
			avarage += eCompatibility;
			avarage += iCompatibility;
			avarage += hiCompatibility;
			avarage /= 400;
		}
		showResults(pCompatibility, eCompatibility, iCompatibility, hiCompatibility, avarage);
	}

	/** @inheritDoc */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "entering: onCreate");
		setContentView(R.layout.activity_compatibility);

		// initialize ads
		MobileAds.initialize(this);
		ActionBar actionbar;
		actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		BioContact selectedUser = null;
		BioContact selectedFriend = null;

		// set defaultUser as preselected value in the spinner
		int preselectedSp1 = 0;
		int preselectedSp2 = 0;

		// With extras, the passed persons are matched by id. Without extras, the default contact
		// preselects both spinners.
		if (extras != null) {
			selectedUser = (BioContact) extras.getSerializable("selectedPerson");
			selectedFriend = (BioContact) extras.getSerializable("personToCompareWith");
		}

		// open database and load user profiles
		UserDatabase db = new UserDatabase(this);
		db.open();

		ArrayList<BioContact> bioUsers = new ArrayList<>();
		// save users from database in the spinner options
		Cursor cr = db.queryAllContacts();
		try {
			// An empty table leaves the cursor without a row, so building the first BioContact throws
			// CursorIndexOutOfBoundsException. The list then stays empty and both spinners start
			// at 0.
			cr.moveToFirst();
			do {
				BioContact user = new BioContact(cr);
				bioUsers.add(user);
				// The else-if chain gives each row one role only, so a contact matching both
				// extras selects only the first spinner.
				if (extras == null && user.isDefault()) {
					preselectedSp1 = bioUsers.size() - 1;
					preselectedSp2 = bioUsers.size() - 1;
				} else if (selectedUser != null && user.getId() == selectedUser.getId()) {
					preselectedSp1 = bioUsers.size() - 1;
				} else if (selectedFriend != null && user.getId() == selectedFriend.getId()) {
					preselectedSp2 = bioUsers.size() - 1;
				}
			} while (cr.moveToNext());
		} catch (CursorIndexOutOfBoundsException e) {
			Log.e(TAG, "hope this is the first start of the app!", e);
		} catch (NullPointerException e) {
			Log.e(TAG, "NullPointer should never happen!", e);
		}
		cr.close();

		// initialize spinner
		final ArrayAdapter<BioContact> adapter = new ArrayAdapter<>(this, R.layout.activity_compatibility_spinner_item);
		// Both spinners share one adapter and list; each keeps its own selection.
		adapter.addAll(bioUsers);

		Spinner spUser1 = findViewById(R.id.sp_user1);
		spUser1.setAdapter(adapter);
		// Spinner reports this initial selection to its listener after layout. Once both spinners
		// have reported, results appear without user input.
		spUser1.setSelection(preselectedSp1);
		spUser1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "spinner1 selection: " + position + ", " + id);
				firstPerson = adapter.getItem(position);
				// A calculation runs only when both persons are known; the first callback to
				// arrive just stores its person.
				if (firstPerson != null && secondPerson != null) {
					calculateCompatibility(firstPerson, secondPerson);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(TAG, "spinner1 nothing selected");
			}
		});

		Spinner spUser2 = findViewById(R.id.sp_user2);
		spUser2.setAdapter(adapter);
		spUser2.setSelection(preselectedSp2);
		spUser2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, int position, long id) {
				Log.d(TAG, "spinner2 selection: " + position + ", " + id);
				secondPerson = adapter.getItem(position);
				if (firstPerson != null && secondPerson != null) {
					calculateCompatibility(firstPerson, secondPerson);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d(TAG, "spinner2 selection nothing selected");
			}
		});

		db.closeDatabase();

		FrameLayout adContainerView = findViewById(R.id.adView_container);
		String compatibilityBannerId = getString(R.string.banner_compatibility_unten);
		String compatibilityAdId = getString(R.string.ad_id_activity_ad_user_notes_compatiblity_interstitial);
		adHelper = new AdBannerHelper(this, adContainerView, compatibilityBannerId, compatibilityAdId, false);
	}

	/** calculates the compatibility in percent for one cycle from the phase difference
	 *
	 * @param diff is the date difference in days between this and the other person.
	 * @param cycleDays is the period of the examined cycle
	 * @return the compatibility in percent for this examined cycle
	 */
	public final double getCyclePercentage(float diff, final double cycleDays) {
		// The score is 100 when both persons are at the same phase and 0 when they are half a
		// period apart. It is 200/period times the distance of diff mod period from the half
		// period. Example: period 23, diff 5.75 gives |5.75 - 11.5| * 200/23 = 50.
		double cycleHalfsQuot = 200 / cycleDays;
		// diff is non-negative, so the remainder lies in [0, cycleDays).
		double cycleQuot = diff % cycleDays;
		cycleQuot = Math.abs(cycleQuot - cycleDays / 2.0);
		return cycleHalfsQuot * cycleQuot;
	}

	/** Legacy function to calculate the compatibility, always returns 0.
	 *
	 * @param diff is the date difference between this and the other person.
	 * @param cycleDays is the period of the examined cycle
	 * @return the compatibility for this examined cycle
	 */
	public final double getLegacyPercentage(float diff, final double cycleDays) {
		double tmp = 0.0;
		return tmp;
	}

	/** @inheritDoc */
	@Override
	public void onDestroy() {
		// Ad resources are released before the activity's own teardown. onResume restores the
		// activity first, then the ads.
		adHelper.destroy();
		super.onDestroy();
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
		adHelper.resume();
	}
}
