/*
 * Shows the detail screen for one biorhythm curve, using values that the launching Intent passes
 * in its extras. onCreate sets the layout, applies the theme and builds the ad helper, then looks
 * up the views and fills them from the extras. If the Intent carries no extras, the views keep
 * what the layout gives them. The curve type chooses the title, the labels and, through
 * setStateExplanation, one of three explanation texts. The pause, resume and destroy callbacks
 * forward to the ad helper that onCreate creates, so they rely on onCreate having run first.
 */
package com.dorvelor.biorhythm.gui;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvelor.biorhythm.R;

import org.joda.time.DateTime;

import unnamed.AdBannerHelper;
import unnamed.CurveType;
import unnamed.DateFormatter;
import unnamed.ThemeUtils;

public class StateDetailActivity extends AppCompatActivity {
    public static final String TAG = StateDetailActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and used by onPause, onResume and onDestroy; it is null until onCreate
     * runs.
     */
    public AdBannerHelper adController;

    /**
     * Writes one HTML string resource, parsed by Html.fromHtml, into tvCurrentStateExplanation.
     * This is a different view from the tvStateExplanation that onCreate fills. A critical day
     * takes precedence over the sign of percent, and a percent of zero counts as negative. For
     * example, PHYSICAL with percent 0 and no critical day gets html_physical_state_text_negative,
     * while percent -40 on a critical day gets the critical text.
     */
    public final void setStateExplanation(CurveType biorhythmType,
                                          int percent,
                                          boolean isCriticalDay) {
        TextView tvCurrentStateExplanation =
                findViewById(R.id.tvCurrentStateExplanation);
        // Switching on a null enum throws NullPointerException. Each case repeats the same
        // three-way choice, so any new CurveType constant needs its own case here.
        switch (biorhythmType) {
            case PHYSICAL:
                if (isCriticalDay)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_physical_state_text_critical)));
                else if (percent > 0)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_physical_state_text_positive)));
                else
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_physical_state_text_negative)));
                break;
            case EMOTIONAL:
                if (isCriticalDay)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_emotional_state_text_critical)));
                else if (percent > 0)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_emotional_state_text_positive)));
                else
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_emotional_state_text_negative)));
                break;
            case INTELLECTUAL:
                if (isCriticalDay)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_intellectual_state_text_critical)));
                else if (percent > 0)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_intellectual_state_text_positive)));
                else
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_intellectual_state_text_negative)));
                break;
            case INTUITIVE:
                if (isCriticalDay)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_intuitive_state_text_critical)));
                else if (percent > 0)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_intuitive_state_text_positive)));
                else
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_intuitive_state_text_negative)));
                break;
            // AVERAGE is the last case, so it needs no break. A case added after it must put one
            // back.
            case AVERAGE:
                if (isCriticalDay)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_average_state_text_critical)));
                else if (percent > 0)
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_average_state_text_positive)));
                else
                    tvCurrentStateExplanation.setText(Html.fromHtml(getString(R.string.html_average_state_text_negative)));
        }
    }

    /**
     * Only 1 (rising) and -1 (falling) produce text. Any other value is logged and leaves the
     * view's text unchanged. That includes 0, which Bundle.getInt returns when the key is missing.
     */
    public final void setTendency(TextView ivTendency,
                                  int currentStateTendency) {
        switch (currentStateTendency) {
            case 1:
                ivTendency.setText(getApplicationContext()
                        .getString(R.string.txt_tendency_rising));
                break;
            case -1:
                ivTendency.setText(getApplicationContext()
                        .getString(R.string.txt_tendency_falling));
                break;
            default:
                Log.e(TAG, "setTendency: Something went completely wrong, we got an unknown value: " + currentStateTendency);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_detail);
        ThemeUtils.applyTheme(this);

        // The ad helper is built before the extras check, so the lifecycle callbacks can use it
        // even when the screen gets no data.
        FrameLayout adContainer = findViewById(R.id.adView_container);
        String bannerUnitId = getString(R.string.banner_state_detail_unten);
        String interstitialUnitId =
                getString(R.string.ad_id_activity_state_detail_interstitial);
        adController = new AdBannerHelper(this, adContainer,
                bannerUnitId, interstitialUnitId, false);

        TextView tvStateOverviewForName = findViewById(R.id.tvStateOverviewForName);
        TextView tvDaysSinceBirthNumber = findViewById(R.id.tvDaysSinceBirthNumber);
        TextView tvStateInformationText = findViewById(R.id.tvStateInformation);
        TextView tvStatePercentNumber = findViewById(R.id.tvStatePercent);
        TextView tvTendency = findViewById(R.id.tvTendency);
        // Despite its prefix this is a TextView. setTendency writes the rising or falling word
        // into it, while tvTendency only receives the label.
        TextView ivTendency = findViewById(R.id.ivTendency);
        TextView tvStateExplanation = findViewById(R.id.tvStateExplanation);
        TextView tvDateNextCriticalDay = findViewById(R.id.tvDateNextCriticalDay);
        TextView tvCycleInDaysNumber = findViewById(R.id.tvCycleInDaysDays);
        TextView tvDateNextMaximumDay =
                findViewById(R.id.tvDateNextMaximumDay);
        TextView tvDateNextMinimumDay =
                findViewById(R.id.tvDateNextMinimumDay);
        TextView tvDateTransitionBadGood =
                findViewById(R.id.tvDateTransitionBadGood);
        TextView tvDateTransitionGoodBad =
                findViewById(R.id.tvDateTransitionGoodBad);

        // get data
        Bundle extras = getIntent().getExtras();
        // Without extras only the layout, theme and ads are set up, and every data view keeps its
        // layout default.
        if (extras != null) {

            // single data points
            String name = extras.getString("name");
            // getFloat returns 0.0 for a missing key. The value is shown through String.valueOf,
            // so 12345 shows as "12345.0".
            float daysSinceBirth = extras.getFloat("daysSinceBirth");
            // The caller must supply a CurveType under this key. The switch below and
            // getCycleLength() throw NullPointerException on null.
            CurveType biorhythmType = (CurveType) extras.get("biorhythmType");
            int statePercent = extras.getInt("statePercent");
            boolean isCriticalDay = extras.getBoolean("isCriticalDay");
            int stateTendency = extras.getInt("stateTendency");
            // Joda's DateTime(Object) converts the stored instant. A missing key yields null,
            // which Joda treats as the current moment, so an absent date shows as now rather than
            // failing.
            DateTime dateNextCriticalDay = new DateTime(extras.get("dateNextCriticalDay"));
            DateTime dateNextMaximumDay = new DateTime(extras.get("dateNextMaximumDay"));
            DateTime dateNextMinimumDay = new DateTime(extras.get("dateNextMinimumDay"));
            DateTime dateTransitionGoodBad = new DateTime(extras.get("dateNextTransitionGoodBad"));
            DateTime dateTransitionBadGood = new DateTime(extras.get("dateNextTransitionBadGood"));

            // populate the state overview
            tvStateOverviewForName.setText(name);
            tvDaysSinceBirthNumber.setText(String.valueOf(daysSinceBirth));
            // For example, 73 is shown as "73%". No range is checked.
            tvStatePercentNumber.setText(statePercent + "%");
            setTendency(ivTendency, stateTendency);

            // Each case sets the title, appends ": " to the two labels, and fills the static
            // explanation before choosing the current-state text.
            switch (biorhythmType) {
                case PHYSICAL:
                    setTitle(getApplicationContext().getString(R.string.title_physical_state_activity));
                    tvStateInformationText.setText(getApplicationContext().getString(R.string.txt_physicalState) + ": ");
                    tvTendency.setText(getApplicationContext().getString(R.string.txt_physical_tendency) + ": ");
                    tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_physical_state_affected)));
                    setStateExplanation(biorhythmType, statePercent, isCriticalDay);
                    break;
                case EMOTIONAL:
                    setTitle(getApplicationContext().getString(R.string.title_emotional_state_activity));
                    tvStateInformationText.setText(getApplicationContext().getString(R.string.txt_emotionalState) + ": ");
                    tvTendency.setText(getApplicationContext().getString(R.string.txt_emotional_tendency) + ": ");
                    tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_emotional_state_affected)));
                    setStateExplanation(biorhythmType, statePercent, isCriticalDay);

                    break;
                case INTELLECTUAL:
                    setTitle(getApplicationContext().getString(R.string.title_intellectual_state_activity));
                    tvStateInformationText.setText(getApplicationContext().getString(R.string.txt_intellectualState) + ": ");
                    tvTendency.setText(getApplicationContext().getString(R.string.txt_intellectual_tendency) + ": ");
                    tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_intellectual_state_affected)));
                    setStateExplanation(biorhythmType, statePercent, isCriticalDay);
                    break;
                case INTUITIVE:
                    setTitle(getApplicationContext().getString(R.string.title_intuitive_state_activity));
                    tvStateInformationText.setText(getApplicationContext().getString(R.string.txt_intuitiveState) + ": ");
                    tvTendency.setText(getApplicationContext().getString(R.string.txt_intuitive_tendency) + ": ");
                    tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_intuitive_state_affected)));
                    setStateExplanation(biorhythmType, statePercent, isCriticalDay);
                    break;
                // Unlike the other cases, AVERAGE does not set tvStateExplanation, so that view
                // keeps its layout text.
                case AVERAGE:
                    setTitle(getApplicationContext().getString(R.string.title_average_state_activity));
                    tvStateInformationText.setText(getApplicationContext().getString(R.string.txt_averageState) + ": ");
                    tvTendency.setText(getApplicationContext().getString(R.string.txt_average_tendency) + ": ");
                    setStateExplanation(biorhythmType, statePercent, isCriticalDay);

            }

            // populate the state details
            tvCycleInDaysNumber.setText(biorhythmType.getCycleLength());
            // All five dates use the same DateFormatter.formatTime formatting.
            tvDateNextCriticalDay.setText(DateFormatter.formatTime(dateNextCriticalDay));
            tvDateNextMaximumDay.setText(DateFormatter.formatTime(dateNextMaximumDay));
            tvDateNextMinimumDay.setText(DateFormatter.formatTime(dateNextMinimumDay));
            tvDateTransitionBadGood.setText(DateFormatter.formatTime(dateTransitionBadGood));
            tvDateTransitionGoodBad.setText(DateFormatter.formatTime(dateTransitionGoodBad));

        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad helper before the activity is torn down.
        adController.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad helper is paused before super.onPause and resumed after super.onResume, so the ad
        // is active only while the activity is resumed.
        adController.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adController.resume();
    }
}
