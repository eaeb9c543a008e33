/*
 * Shows the moon-phase detail screen. It displays the illuminated percent, a tendency word, an
 * explanation text, the cycle length, four upcoming phase dates and a phase picture. It reads the
 * same extras keys as the biorhythm detail screen and maps them onto moon events, for example
 * "dateNextMaximumDay" becomes the next full moon. The full-moon and new-moon flags take
 * precedence over the tendency in both the label and the explanation. setPhaseImage looks only at
 * percent and tendency, not at those flags. The ad helper is created in onCreate, and the
 * lifecycle callbacks forward to it just as the biorhythm screen does.
 */
package com.dorvelor.biorhythm.gui;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvelor.biorhythm.R;

import org.joda.time.DateTime;

import unnamed.AdBannerHelper;
import unnamed.CurveType;
import unnamed.DateFormatter;
import unnamed.ThemeUtils;

public class StateDetailMoonActivity extends AppCompatActivity {
    public static final String TAG = StateDetailMoonActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and required by onPause, onResume and onDestroy.
     */
    public AdBannerHelper adController;

    /**
     * The order is full moon, then new moon, then waxing when stateTendency is 1. Every other case
     * falls to the waning text, including a tendency of 0 or a missing key. For example, tendency
     * 0 with both flags false shows html_waning_moon_phase_affected.
     */
    public final void setMoonStateExplanation(int stateTendency,
                                              boolean isFullMoon,
                                              boolean isNewMoon) {
        TextView tvStateExplanation = findViewById(R.id.tvMoonStateExplanation);
        if (isFullMoon) {
            tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_full_moon_phase_affected)));

        } else if (isNewMoon) {
            tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_new_moon_phase_affected)));

        } else if (stateTendency == 1) {
            tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_waxing_moon_phase_affected)));

        } else {
            tvStateExplanation.setText(Html.fromHtml(getString(R.string.html_waning_moon_phase_affected)));
        }

    }

    /**
     * Uses the same precedence as setMoonStateExplanation, but an unknown tendency is only logged
     * and leaves the label unchanged. Tendency 0 therefore leaves the label blank while the
     * explanation still says waning.
     */
    public final void setMoonTendency(TextView tvMoonTendency, int fullTendency,
                                      boolean isFullMoon,
                                      boolean isNewMoon) {
        if (isFullMoon) {
            tvMoonTendency.setText(getApplicationContext()
                    .getString(R.string.txt_tendency_full_moon));

        } else if (isNewMoon) {
            tvMoonTendency.setText(getApplicationContext()
                    .getString(R.string.txt_tendency_new_moon));

        } else if (fullTendency == -1) {
            tvMoonTendency.setText(getApplicationContext()
                    .getString(R.string.txt_tendency_waning));

        } else if (fullTendency == 1) {
            tvMoonTendency.setText(getApplicationContext()
                    .getString(R.string.txt_tendency_waxing));

        } else Log.e(TAG, "setTendency: Something went completely wrong, we got an unknown value: " +
                fullTendency);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_detail_moon);
        ThemeUtils.applyTheme(this);
        FrameLayout adContainer = findViewById(R.id.adView_container);
        String bannerUnitId = getString(R.string.banner_moonphase_unten);
        String interstitialUnitId =
                getString(R.string.ad_id_activity_state_detail_interstitial);
        adController = new AdBannerHelper(this, adContainer,
                bannerUnitId, interstitialUnitId, false);

        TextView tv_moon_phase_percent = findViewById(R.id.tv_moon_phase_percent);
        TextView tv_moon_phase_tendency_tendency = findViewById(R.id.tv_moon_phase_tendency_tendency);
        TextView tvCycleInDaysNumber = findViewById(R.id.tvCycleInDaysDays);
        TextView tvDateNextFullMoon = findViewById(R.id.tvDateNextFullMoon);
        TextView tvDateNextNewMoon = findViewById(R.id.tvDateNextNewMoon);
        TextView tvDateWaxingHalfMoon = findViewById(R.id.tvDate_waxing_half_moon);
        TextView tvDateWaningHalfMoon = findViewById(R.id.tv_date_waning_half_moon);

        // get data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // single data points
            CurveType biorhythmType = (CurveType) extras.get("biorhythmType");
            int statePercent = extras.getInt("statePercent");
            int stateTendency = extras.getInt("stateTendency");
            boolean isFullMoon = extras.getBoolean("isFullMoon");
            boolean isNewMoon = extras.getBoolean("isNewMoon");
            // The keys are named after biorhythm extremes and crossings. Here the maximum is the
            // full moon, the minimum is the new moon, good-to-bad is the waning half moon and
            // bad-to-good is the waxing half moon.
            DateTime dateNextFullMoon = new DateTime(extras.get("dateNextMaximumDay"));
            DateTime dateNextNewMoon = new DateTime(extras.get("dateNextMinimumDay"));
            DateTime dateWaningHalfMoon = new DateTime(extras.get("dateNextTransitionGoodBad"));
            DateTime dateWaxingHalfMoon = new DateTime(extras.get("dateNextTransitionBadGood"));

            // populate the moon phase overview
            tv_moon_phase_percent.setText(statePercent + "%");
            setMoonTendency(tv_moon_phase_tendency_tendency, stateTendency, isFullMoon, isNewMoon);
            // The title is fixed and does not depend on biorhythmType.
            setTitle(getApplicationContext().getString(R.string.title_state_activity_moon));
            setMoonStateExplanation(stateTendency, isFullMoon, isNewMoon);

            // populate the moon phase details
            tvCycleInDaysNumber.setText(biorhythmType.getCycleLength());
            tvDateNextFullMoon.setText(DateFormatter.formatTime(dateNextFullMoon));
            tvDateNextNewMoon.setText(DateFormatter.formatTime(dateNextNewMoon));
            tvDateWaxingHalfMoon.setText(DateFormatter.formatTime(dateWaxingHalfMoon));
            tvDateWaningHalfMoon.setText(DateFormatter.formatTime(dateWaningHalfMoon));
            ImageView phase_picture = findViewById(R.id.iv_phase_picture);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width is divided by three and truncated to an int before doubling, and the
            // result caps both dimensions. A 1080-pixel screen gives 360 * 2 = 720. A 1000-pixel
            // screen gives 333 * 2 = 666, not 666.67.
            int widthMHeightOfImage = (int) ((metrics.widthPixels / 3.0f)) * 2;
            phase_picture.setMaxWidth(widthMHeightOfImage);
            phase_picture.setMaxHeight(widthMHeightOfImage);
            // Runs last, after the size limits are set on the same ImageView.
            setPhaseImage(statePercent, stateTendency, phase_picture);
        }
    }

    @Override
    public void onDestroy() {
        adController.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adController.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adController.resume();
    }

    /**
     * Maps percent and tendency to one of 34 drawables in bands about six points wide. Waning (-1)
     * runs from ic_moon1 for (94,100] down to ic_moon49 for [0,4]. Waxing (1) runs from ic_moon52
     * for [0,6) up to ic_moon100 for [96,100]. Waning bands include their upper bound and waxing
     * bands include their lower bound. For example, 50 waning falls in (46,52] and gives
     * ic_moon25, while 50 waxing falls in [48,54) and gives ic_moon76.
     */
    public final void setPhaseImage(int statePercent, int stateTendency,
                                    ImageView phase_picture) {
        // This default is kept when no band matches. That happens when the tendency is neither 1
        // nor -1, or when the percent lies outside 0..100.
        int drawable = R.drawable.ic_moon1;

        /* waning order: moon1, moon4, moon7, etc. */
        if (statePercent <= 100 && statePercent > 94 && stateTendency == -1)
            drawable = R.drawable.ic_moon1;

        // moon4
        else if (statePercent <= 94 && statePercent > 88 && stateTendency == -1)
            drawable = R.drawable.ic_moon4;

            // moon7
        else if (statePercent <= 88 && statePercent > 82 && stateTendency == -1)
            drawable = R.drawable.ic_moon7;

            // moon10
        else if (statePercent <= 82 && statePercent > 76 && stateTendency == -1)
            drawable = R.drawable.ic_moon10;

            // moon13
        else if (statePercent <= 76 && statePercent > 70 && stateTendency == -1)
            drawable = R.drawable.ic_moon13;

            // moon16
        else if (statePercent <= 70 && statePercent > 64 && stateTendency == -1)
            drawable = R.drawable.ic_moon16;

            // moon19
        else if (statePercent <= 64 && statePercent > 58 && stateTendency == -1)
            drawable = R.drawable.ic_moon19;

            // moon22
        else if (statePercent <= 58 && statePercent > 52 && stateTendency == -1)
            drawable = R.drawable.ic_moon22;

            // moon25
        else if (statePercent <= 52 && statePercent > 46 && stateTendency == -1)
            drawable = R.drawable.ic_moon25;

            // moon28
        else if (statePercent <= 46 && statePercent > 40 && stateTendency == -1)
            drawable = R.drawable.ic_moon28;

            // moon31
        else if (statePercent <= 40 && statePercent > 34 && stateTendency == -1)
            drawable = R.drawable.ic_moon31;

            // moon34
        else if (statePercent <= 34 && statePercent > 28 && stateTendency == -1)
            drawable = R.drawable.ic_moon34;

            // moon37
        else if (statePercent <= 28 && statePercent > 22 && stateTendency == -1)
            drawable = R.drawable.ic_moon37;

            // moon40
        else if (statePercent <= 22 && statePercent > 16 && stateTendency == -1)
            drawable = R.drawable.ic_moon40;

            // moon43
        else if (statePercent <= 16 && statePercent > 10 && stateTendency == -1)
            drawable = R.drawable.ic_moon43;

            // moon46
        else if (statePercent <= 10 && statePercent > 4 && stateTendency == -1)
            drawable = R.drawable.ic_moon46;

            // moon49
        else if (statePercent <= 4 && statePercent >= 0 && stateTendency == -1)
            drawable = R.drawable.ic_moon49;

        /* waxing order: moon52, moon55, moon58, etc. */

        // moon52
        else if (statePercent >= 0 && statePercent < 6 && stateTendency == 1)
            drawable = R.drawable.ic_moon52;

            // moon55
        else if (statePercent >= 6 && statePercent < 12 && stateTendency == 1)
            drawable = R.drawable.ic_moon55;

            // moon58
        else if (statePercent >= 12 && statePercent < 18 && stateTendency == 1)
            drawable = R.drawable.ic_moon58;

            // moon61
        else if (statePercent >= 18 && statePercent < 24 && stateTendency == 1)
            drawable = R.drawable.ic_moon61;

            // moon64
        else if (statePercent >= 24 && statePercent < 30 && stateTendency == 1)
            drawable = R.drawable.ic_moon64;

            // moon67
        else if (statePercent >= 30 && statePercent < 36 && stateTendency == 1)
            drawable = R.drawable.ic_moon67;

            // moon70
        else if (statePercent >= 36 && statePercent < 42 && stateTendency == 1)
            drawable = R.drawable.ic_moon70;

            // moon73
        else if (statePercent >= 42 && statePercent < 48 && stateTendency == 1)
            drawable = R.drawable.ic_moon73;

            // moon76
        else if (statePercent >= 48 && statePercent < 54 && stateTendency == 1)
            drawable = R.drawable.ic_moon76;

            // moon79
        else if (statePercent >= 54 && statePercent < 60 && stateTendency == 1)
            drawable = R.drawable.ic_moon79;

            // moon82
        else if (statePercent >= 60 && statePercent < 66 && stateTendency == 1)
            drawable = R.drawable.ic_moon82;

            // moon85
        else if (statePercent >= 66 && statePercent < 72 && stateTendency == 1)
            drawable = R.drawable.ic_moon85;

            // moon88
        else if (statePercent >= 72 && statePercent < 78 && stateTendency == 1)
            drawable = R.drawable.ic_moon88;

            // moon91
        else if (statePercent >= 78 && statePercent < 84 && stateTendency == 1)
            drawable = R.drawable.ic_moon91;

            // moon94
        else if (statePercent >= 84 && statePercent < 90 && stateTendency == 1)
            drawable = R.drawable.ic_moon94;

            // moon97
        else if (statePercent >= 90 && statePercent < 96 && stateTendency == 1)
            drawable = R.drawable.ic_moon97;

            // moon100
        else if (statePercent >= 96 && statePercent <= 100 && stateTendency == 1)
            drawable = R.drawable.ic_moon100;


        phase_picture.setImageResource(drawable);

    }
}
