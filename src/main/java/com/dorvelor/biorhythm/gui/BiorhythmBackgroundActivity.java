/*
 * Shows a static screen of HTML-formatted text about biorhythms, with a bottom ad banner. The
 * banner is created in onCreate and is paused, resumed and destroyed together with the activity.
 */
package com.dorvelor.biorhythm.gui;

import android.os.Bundle;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvelor.biorhythm.R;

import unnamed.AdBannerHelper;
import unnamed.ThemeUtils;

public class BiorhythmBackgroundActivity extends AppCompatActivity
{
	public AdBannerHelper adBanner;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biorhythm_background);
		ThemeUtils.applyTheme(this);

		adBanner = new AdBannerHelper(this,
				findViewById(R.id.adView_container),
				getString(R.string.banner_biorhythm_background_unten),
				getString(R.string.ad_id_activity_ad_user_notes_compatiblity_interstitial),
				false
		);

		TextView aboutBiorhythm = findViewById(R.id.tvAboutBiorhythm);
		// The string resource is parsed as HTML, so its markup shows as formatting rather than raw
		// tags.
		aboutBiorhythm.setText(Html.fromHtml(getString(R.string.html_about_biorhythm)));
	}

	@Override
	public void onDestroy()
	{
		adBanner.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		adBanner.pause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		adBanner.resume();
	}
}
