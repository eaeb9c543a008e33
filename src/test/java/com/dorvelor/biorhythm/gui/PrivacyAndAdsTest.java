/*
 * Robolectric tests for the ads consent on the privacy screen, for removing the banner once the
 * purchased flag is set, and for resolving night mode. Screens place a text view in
 * adView_container as their banner, and banner() reads its text, or null when the container is
 * empty. The consent test swaps the screen's adHelper for a subclass that records each
 * setPersonalizedAds call and passes it on to the original helper. That way it checks both which
 * changes the helper is told about and what the banner then shows.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorvelor.biorhythm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdBannerHelper;
import unnamed.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndAdsTest {
    /**
     * The default preferences, where the consent answer and the purchased flag are stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Only the first child of the container is read, as a TextView.
     */
    private static String banner(android.app.Activity activity) {
        FrameLayout container = activity.findViewById(R.id.adView_container);
        return container.getChildCount() == 0 ? null : ((TextView) container.getChildAt(0)).getText().toString();
    }

    /**
     * The consent button is found by its visible text, so changing that text breaks this helper.
     * After the dialog button is pressed, the looper is drained so the answer is applied before
     * returning.
     */
    private static void answerConsent(PrivacyActivity activity, int button) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Change ads consent", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingTheConsentFormStoresTheAnswerAndTellsTheAdsOnAChange() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tvPrivacyShort)).getText().toString().startsWith("Privacy"));
        assertEquals("Ad, not personalized", banner(activity));
        AdBannerHelper banner = activity.adHelper;
        List<Boolean> told = new ArrayList<>();
        // A subclass over a spare FrameLayout; only setPersonalizedAds is used, and it forwards to
        // the original helper, so the real banner still changes.
        activity.adHelper = new AdBannerHelper(activity, new FrameLayout(activity), "unit", null, false) {
            @Override
            public void setPersonalizedAds(boolean personalizedAds) {
                told.add(personalizedAds);
                banner.setPersonalizedAds(personalizedAds);
            }
        };
        // A positive answer stores true and turns the banner into a personalized ad.
        answerConsent(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean(activity.getString(R.string.pref_key_per_ads_consent), false));
        assertEquals("Ad", banner(activity));
        answerConsent(activity, AlertDialog.BUTTON_POSITIVE);
        answerConsent(activity, AlertDialog.BUTTON_NEGATIVE);
        // Three answers but two calls: the repeated positive answer changes nothing, so the helper
        // is told only when the answer changes.
        assertEquals(List.of(true, false), told);
        assertEquals("Ad, not personalized", banner(activity));
    }

    @Test
    public void noBannerOnceAdsAreRemoved() {
        // The purchased flag is written before the screen is built, so the screen sees it as it
        // starts.
        prefs.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_purchased_version), true).commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(null, banner(about));
        // Without ads the container is hidden, not only left empty.
        assertEquals(View.GONE, about.findViewById(R.id.adView_container).getVisibility());
    }

    @Test
    public void nightModeIsForcedOrFollowsTheSystem() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Each call also sets AppCompat's default night mode as a side effect, which the next line
        // checks. Forcing night gives a night result.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, ThemeUtils.resolveNightMode(context, true, true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Following the system here returns not-night, as the test configuration is not in night
        // mode.
        assertEquals(Configuration.UI_MODE_NIGHT_NO, ThemeUtils.resolveNightMode(context, true, false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        // With both flags false, night is turned off explicitly rather than following the system.
        assertEquals(Configuration.UI_MODE_NIGHT_NO, ThemeUtils.resolveNightMode(context, false, false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
