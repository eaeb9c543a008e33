/*
 * Hosts the settings fragment under an ad banner: onCreate initializes mobile ads, creates the
 * banner helper with a banner id and an interstitial id, shows the home icon and swaps a new
 * fragment into the settings container.
 */
package com.dorvelor.biorhythm.gui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dorvelor.biorhythm.R;
import com.google.android.gms.ads.MobileAds;

import unnamed.AdBannerHelper;
import unnamed.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

	/** ads handler */
	public AdBannerHelper adHelper;

	/** @inheritDoc */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		MobileAds.initialize(this);
		FrameLayout adContainerView = findViewById(R.id.adView_container);
		String bannerId = getString(R.string.banner_addUser_unten);
		String interstitialId = getString(R.string.ad_id_activity_ad_user_notes_compatiblity_interstitial);
		adHelper = new AdBannerHelper(this, adContainerView, bannerId, interstitialId, false);

		ActionBar actionbar;
		actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		// display the settings fragment
		SettingsFragment settingsFragment = new SettingsFragment();
		// replace rather than add removes any fragment already in the container, such as one
		// restored after a configuration change, so only one settings fragment remains shown.
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		fm.replace(R.id.settings_container, settingsFragment);
		fm.commit();
	}
}
