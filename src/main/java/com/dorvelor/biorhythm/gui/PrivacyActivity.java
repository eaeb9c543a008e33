/*
 * Shows the short and long privacy texts as clickable HTML and lets the user reopen the ads
 * consent form. onCreate builds the banner helper and sets the texts. onChangeConsentStatus takes
 * a View, so it can serve as a layout click handler. It builds a consent form whose listener shows
 * the form once it has loaded. When the form closes, the listener stores the answer in the default
 * shared preferences and tells the banner helper only if the answer changed. The listener uses the
 * adHelper field set in onCreate, so onCreate must have run first.
 */
package com.dorvelor.biorhythm.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.dorvelor.biorhythm.R;

import java.net.MalformedURLException;
import java.net.URL;

import unnamed.AdBannerHelper;

/**
 * Activity to show the privacy policy and change the ads consent
 */
public class PrivacyActivity extends AppCompatActivity {

	/** an GDPR consent form to agree on personalized ads */
	public ConsentForm consentForm;

	/** ads handler */
	public AdBannerHelper adHelper;

	/** @inheritDoc */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);

		// initialize ads
		MobileAds.initialize(this);
		FrameLayout adContainerView = findViewById(R.id.adView_container);
		String bannerId = getString(R.string.banner_about_unten);
		adHelper = new AdBannerHelper(this, adContainerView, bannerId, null, false);

		ActionBar actionbar;
		actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);

		TextView tvShort = findViewById(R.id.tvPrivacyShort);
		TextView tvLong = findViewById(R.id.tvPrivacyLong);

		tvShort.setText(Html.fromHtml(getString(R.string.html_privacy_short)));
		// Linkify runs after the HTML is set, so plain-text addresses in the rendered text also
		// become links; the movement method is what makes those link spans respond to taps.
		Linkify.addLinks(tvShort, Linkify.ALL);
		tvShort.setMovementMethod(LinkMovementMethod.getInstance());

		tvLong.setText(Html.fromHtml(getString(R.string.html_privacy_long)));
		// The long text links only web URLs, unlike the short text, which links every kind Linkify
		// knows.
		Linkify.addLinks(tvLong, Linkify.WEB_URLS);
		tvLong.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** Load the privacy policy again and allow to change the ads consent status */
	public void onChangeConsentStatus(View view) {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://www.app-maker.example/privacy-policy-biorhythm-calculator/");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The form is kept in a field because the loaded callback must reach it to call show; the
		// load call at the end starts the asynchronous fetch that leads to that callback.
		consentForm = new ConsentForm.Builder(PrivacyActivity.this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormClosed(
							ConsentStatus status, Boolean userPrefersAdFree) {
						// Consent form was closed.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrivacyActivity.this.getApplicationContext());
						SharedPreferences.Editor editor = prefs.edit();
						boolean consentAnswerOld = prefs.getBoolean(
								PrivacyActivity.this.getString(R.string.pref_key_per_ads_consent),
								PrivacyActivity.this.getResources().getBoolean(R.bool.pref_per_ads_constent));

						// Only PERSONALIZED stores true; UNKNOWN and any other status leave the
						// default false.
						boolean consentAnswerNew = false;
						if (status == ConsentStatus.PERSONALIZED) {
							consentAnswerNew = true;
						} else if (status == ConsentStatus.UNKNOWN) {
							consentAnswerNew = false;
						}

						editor.putBoolean(PrivacyActivity.this.getString(R.string.pref_key_per_ads_consent), consentAnswerNew);
						editor.apply();

						// Comparing with the previously stored value avoids reconfiguring the ads
						// when the user confirms the same choice again.
						if (consentAnswerNew != consentAnswerOld) {
							adHelper.setPersonalizedAds(consentAnswerNew);
						}
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						// Consent form error.
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();

		consentForm.load();
	}
}
