/*
 * Robolectric tests that launch the about and background screens and the two state-detail screens,
 * then check the texts and the image they show. setUp pins the Joda default zone to UTC and builds
 * one fixed biorhythm context, so every computed percentage and date is repeatable, and
 * restoreTimeZone puts the default zone back after each test. The detail tests build the intent
 * extras themselves from curve objects over the same context, so each screen is checked on how it
 * renders values it is given, not on how it computes them.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelor.biorhythm.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import unnamed.BiorhythmContext;
import unnamed.BuildInfo;
import unnamed.Contacts;
import unnamed.CurveType;
import unnamed.DateFormatter;
import unnamed.MoonPhaseCurve;
import unnamed.PrimaryCurve;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Rebuilt before every test; both detail tests compute their extras from it and from its
     * getDate day.
     */
    private BiorhythmContext context;

    @Before
    public void setUp() throws Exception {
        // The expected dates and percentages below are hard-coded, so day boundaries must not move
        // with the machine's zone.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        // The contact's birth day is the 1st and the context's day is the 13th of the same month,
        // which the detail assertions rely on.
        context = new BiorhythmContext(Contacts.add("Ann", 2000, 1, 1, true), 2000, 1, 13, 30, 4);
    }

    /**
     * Casts to TextView, so it throws ClassCastException for any id that is not a TextView in the
     * layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setClass changes the caller's intent and returns it, so the extras already put on it travel
     * along. setup() runs the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Joda keeps its own default zone, separate from the JVM's, so the UTC set in setUp would
     * otherwise leak into later tests in the same JVM.
     */
    @After
    public void restoreTimeZone() {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    @Test
    public void aboutShowsVersionAndBuildDay() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        // The expected build text goes through the same formatter as the screen, so the test holds
        // whatever BUILD_TIME is.
        String build = DateFormatter.formatTime(new DateTime(BuildInfo.BUILD_TIME));
        // The version number is literal here and has to follow every version change.
        assertEquals("Version 1.5.6, built on " + build, text(about, R.id.tvBiorhythmVersionInfo));
        assertTrue(text(about, R.id.tv_disclaimer).startsWith("Disclaimer"));
    }

    @Test
    public void backgroundExplainsTheCycles() {
        BiorhythmBackgroundActivity background = start(BiorhythmBackgroundActivity.class, new Intent());
        // Only a phrase is checked, so rewording the rest of the text does not break the test.
        assertTrue(text(background, R.id.tvAboutBiorhythm).contains("physical cycle of 23 days"));
    }

    @Test
    public void stateDetailShowsTheCurvesValuesOfTheDay() throws Exception {
        // the extras MainActivity.openStateDetailDialog puts for the physical curve on the 13th
        PrimaryCurve curve = new PrimaryCurve(context, CurveType.PHYSICAL, 0);
        // The same day is passed to every getter, so all extras describe a single day.
        DateTime day = context.getDate();
        // Keys must match what StateDetailActivity reads. Dates go as Joda toString strings, so
        // the screen has to parse them back before formatting them as short dates.
        Intent intent = new Intent()
                .putExtra("name", curve.getName())
                .putExtra("daysSinceBirth", curve.getDaysSinceBirth(day))
                .putExtra("biorhythmType", curve.getType())
                .putExtra("statePercent", curve.getStatePercent(day, false))
                .putExtra("isCriticalDay", curve.isCriticalDay(day))
                .putExtra("stateTendency", curve.getStateTendency(day))
                .putExtra("dateNextCriticalDay", curve.getNextCriticalDay(day).toString())
                .putExtra("dateNextTransitionGoodBad", curve.getNextTransitionGoodBad(day).toString())
                .putExtra("dateNextTransitionBadGood", curve.getNextTransitionBadGood(day).toString())
                .putExtra("dateNextMaximumDay", curve.getNextMaximumDay(day, 99.0F).toString())
                .putExtra("dateNextMinimumDay", curve.getNextMinimumDay(day, -99.0F).toString());
        StateDetailActivity detail = start(StateDetailActivity.class, intent);
        assertEquals("Physical state", detail.getTitle().toString());
        assertEquals("Ann Doe", text(detail, R.id.tvStateOverviewForName));
        // 12.0 is the 13th minus the birth day on the 1st, shown with one decimal.
        assertEquals("12.0", text(detail, R.id.tvDaysSinceBirthNumber));
        assertEquals("-14%", text(detail, R.id.tvStatePercent));
        assertEquals("falling", text(detail, R.id.ivTendency));
        assertEquals("Take it easy and rest.", text(detail, R.id.tvCurrentStateExplanation));
        // The physical cycle length is 23 days, matching the background text checked above.
        assertEquals("23", text(detail, R.id.tvCycleInDaysDays));
        // The 24th is exactly one 23-day cycle after the birth day on the 1st.
        assertEquals("1/24/00", text(detail, R.id.tvDateNextCriticalDay));
        assertEquals("1/30/00", text(detail, R.id.tvDateNextMaximumDay));
        assertEquals("1/18/00", text(detail, R.id.tvDateNextMinimumDay));
    }

    @Test
    public void moonDetailShowsPhaseAndItsImage() {
        // A moon curve takes a different set of extras from a primary curve: no name or days since
        // birth, plus full- and new-moon flags.
        MoonPhaseCurve moon = new MoonPhaseCurve(context, CurveType.MOONPHASE, 0);
        DateTime day = context.getDate();
        Intent intent = new Intent()
                .putExtra("biorhythmType", moon.getType())
                .putExtra("statePercent", moon.getMoonStatePercent(day, false))
                .putExtra("stateTendency", moon.getStateTendency(day))
                .putExtra("dateNextTransitionGoodBad", moon.getNextTransitionGoodBad(day).toString())
                .putExtra("dateNextTransitionBadGood", moon.getNextTransitionBadGood(day).toString())
                .putExtra("isFullMoon", moon.isFullMoon(day))
                .putExtra("isNewMoon", moon.isNewMoon(day))
                .putExtra("dateNextMaximumDay", moon.getNextMoonMaximumDay(day).toString())
                .putExtra("dateNextMinimumDay", moon.getNextMoonMinimumDay(day).toString());
        StateDetailMoonActivity detail = start(StateDetailMoonActivity.class, intent);
        assertEquals("Moon phase", detail.getTitle().toString());
        // The percentage comes from getMoonStatePercent, not getStatePercent.
        assertEquals("38%", text(detail, R.id.tv_moon_phase_percent));
        assertEquals("waxing", text(detail, R.id.tv_moon_phase_tendency_tendency));
        assertEquals("29.53", text(detail, R.id.tvCycleInDaysDays));
        assertEquals("1/21/00", text(detail, R.id.tvDateNextFullMoon));
        assertEquals("1/14/00", text(detail, R.id.tvDate_waxing_half_moon));
        ImageView image = detail.findViewById(R.id.iv_phase_picture);
        // The ImageView holds only a Drawable, so the shadow's getCreatedFromResId is what ties it
        // back to the resource the screen chose for this phase.
        assertEquals(R.drawable.ic_moon70, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
