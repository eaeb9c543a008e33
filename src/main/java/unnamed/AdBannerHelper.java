/*
 * Adds a banner ad to a screen's container and forwards the screen's lifecycle to it. The
 * constructor reads the stored purchase and consent flags. Once the upgrade is bought, the
 * container is hidden and adView stays null, which the lifecycle methods check for. Otherwise the
 * banner is created and loaded at once, and a later change of consent loads it again with the new
 * setting.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvelor.biorhythm.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The banner at the bottom of a screen. Ads are not personalised unless the consent says so, and
 * none is shown once the remove-ads upgrade is bought. No interstitial is shown.
 */
public class AdBannerHelper {
    public final AdView adView;
    /**
     * Read by loadAd on every request; it stays false for a purchased version, where no ad is ever
     * loaded.
     */
    public boolean personalizedAds;

    public AdBannerHelper(Activity activity, FrameLayout container, String bannerId, String interstitialId,
                          boolean mainScreen) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean purchased = prefs.getBoolean(activity.getString(R.string.pref_key_purchased_version),
                activity.getResources().getBoolean(R.bool.pref_purchesed_version));
        // Returns before any ad object exists, so nothing is requested for a purchased version.
        if (purchased) {
            adView = null;
            container.setVisibility(View.GONE);
            return;
        }
        personalizedAds = prefs.getBoolean(activity.getString(R.string.pref_key_per_ads_consent),
                activity.getResources().getBoolean(R.bool.pref_per_ads_constent));
        adView = new AdView(activity);
        adView.setAdUnitId(bannerId);
        adView.setAdSize(AdSize.BANNER);
        container.addView(adView);
        loadAd();
    }

    public final void loadAd() {
        Bundle extras = new Bundle();
        if (!personalizedAds) {
            // The "npa" extra with the value "1" asks AdMob for non-personalised ads; with
            // consent, the extras bundle stays empty.
            extras.putString("npa", "1");
        }
        // Each call sends a fresh request that replaces the ad currently in the banner.
        adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /**
     * Loads the banner again with the new consent.
     */
    public void setPersonalizedAds(boolean personalizedAds) {
        this.personalizedAds = personalizedAds;
        if (adView != null) {
            loadAd();
        }
    }

    /**
     * pause, resume and destroy each do nothing when there is no banner.
     */
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
