package com.dorvelor.biorhythm.gui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.dorvelor.biorhythm.R;

import unnamed.ActionBar;
import unnamed.AdHelper;
import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.SettingsFragment;

public class SettingsActivity extends BaseActivity {

	/** ads handler */
	public AdHelper adHelper;

	/** @inheritDoc */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first so R.id.settings_container exists for the fragment
		// transaction.
		setContentView(R.layout.activity_settings);

		AdManager.initialize(this);
		FrameLayout adContainerView = findViewById(R.id.adView_container);
		String bannerId = getString(R.string.banner_addUser_unten);
		String interstitialId = getString(R.string.ad_id_activity_ad_user_notes_compatiblity_interstitial);
		// The interstitial id is the same one CompatibilityActivity uses.
		adHelper = new AdHelper(this, adContainerView, bannerId, interstitialId, false);

		ActionBar actionbar;
		actionbar = getSupportActionBar();
		actionbar.s(true);
		// display the settings fragment
		SettingsFragment settingsFragment = new SettingsFragment();
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		fm.m(R.id.settings_container, settingsFragment);
		fm.g();
	}
}
