/*
 * Checks the curve maths on a fixed case: Ann, born 2000-01-01, with 2000-01-08 (birth + 7) as the
 * selected day. Joda's default zone is set to UTC before each test and restored afterwards, so
 * whole days do not shift with the host zone. The cases cover sine values, tendencies, critical
 * days, extremes, the average curve, moon phases, rejected input and sampling around the selected
 * day.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BiorhythmCoreTest {
    private BiorhythmContext context;
    private DateTime birth;

    @Before
    public void setUp() throws Exception {
        DateTimeZone.setDefault(DateTimeZone.UTC);
        context = new BiorhythmContext(Contacts.add("Ann", 2000, 1, 1, true), 2000, 1, 8, 30, 4);
        birth = new DateTime(2000, 1, 1, 0, 0);
    }

    private PrimaryCurve curve(CurveType type) throws BiorhythmException {
        return new PrimaryCurve(context, type, type.getDefaultColor());
    }

    @After
    public void restoreTimeZone() {
        // Puts Joda's default zone back to the JVM's zone, so later tests in the same JVM see the
        // usual default.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    @Test
    public void curvesFollowTheirPeriodFromBirth() throws Exception {
        PrimaryCurve emotional = curve(CurveType.EMOTIONAL);
        // With a 28-day period, sin(2π·7/28) = 1 gives 100 and day 21 gives -100. For the 23-day
        // physical curve, day 23 is a full period and gives 0. For the 33-day intellectual curve,
        // sin(2π·11/33) ≈ 0.866 rounds to 87.
        assertEquals(0, emotional.getStatePercent(birth, false));
        assertEquals(100, emotional.getStatePercent(birth.plusDays(7), false));
        assertEquals(-100, emotional.getStatePercent(birth.plusDays(21), false));
        assertEquals(0, curve(CurveType.PHYSICAL).getStatePercent(birth.plusDays(23), false));
        assertEquals(87, curve(CurveType.INTELLECTUAL).getStatePercent(birth.plusDays(11), false));
        assertEquals(7f, emotional.getDaysSinceBirth(birth.plusDays(7)), 0f);
        // the day's mean lies below its peak
        assertEquals(99, emotional.getStatePercent(birth.plusDays(7), true));
    }

    @Test
    public void tendencyIsTheDirectionDuringTheDay() throws Exception {
        PrimaryCurve emotional = curve(CurveType.EMOTIONAL);
        // Day 6 lies before the peak at day 7, so the curve is rising; from day 7 on it falls.
        assertEquals(1, emotional.getStateTendency(birth.plusDays(6)));
        assertEquals(-1, emotional.getStateTendency(birth.plusDays(7)));
        assertEquals(-1, emotional.getTendency()); // the context's day, birth + 7
    }

    @Test
    public void criticalDaysAreZeroCrossings() throws Exception {
        PrimaryCurve physical = curve(CurveType.PHYSICAL);
        // Day 0 is a crossing by definition, and day 11 counts because the crossing at 11.5 falls
        // inside it.
        assertTrue(physical.isCriticalDay(birth));
        assertFalse(physical.isCriticalDay(birth.plusDays(5)));
        // sin crosses zero at day 11.5
        assertTrue(physical.isCriticalDay(birth.plusDays(11)));
        assertFalse(physical.isCriticalDay(birth.plusDays(12)));
        // The search from day 1 goes past day 5 and stops at day 11. The crossing from good to bad
        // is at 11.5, so it lands on day 11, and the crossing from bad to good comes a full period
        // later, at day 23.
        assertEquals(birth.plusDays(11), physical.getNextCriticalDay(birth.plusDays(1)));
        assertEquals(birth.plusDays(11), physical.getNextTransitionGoodBad(birth));
        assertEquals(birth.plusDays(23), physical.getNextTransitionBadGood(birth));
        // The context's day is birth + 7, which is not a crossing.
        assertFalse(physical.isCriticalToday());
    }

    @Test
    public void nextExtremesReachTheGivenPercent() throws Exception {
        PrimaryCurve emotional = curve(CurveType.EMOTIONAL);
        assertEquals(birth.plusDays(7), emotional.getNextMaximumDay(birth, 99f));
        // The search starts after the given day: from the peak on day 7, the next one is at 7 + 28
        // = 35.
        assertEquals(birth.plusDays(35), emotional.getNextMaximumDay(birth.plusDays(7), 99f));
        assertEquals(birth.plusDays(21), emotional.getNextMinimumDay(birth, -99f));
    }

    @Test
    public void averageIsTheMeanOfThePrimaryCurves() throws Exception {
        List<GraphCurve> curves = new ArrayList<>(Arrays.asList(curve(CurveType.PHYSICAL), curve(CurveType.EMOTIONAL),
                new MoonPhaseCurve(context, CurveType.MOONPHASE, 0)));
        // The moon curve is not a primary curve, so only physical and emotional go into the
        // average.
        Biorhythm biorhythm = new Biorhythm(context, curves, 0xFF000000, true, false, 120, false);
        BiorhythmCurve average = (BiorhythmCurve) biorhythm.getCurve(CurveType.AVERAGE);
        DateTime day = birth.plusDays(7);
        double physical = 100 * Math.sin(2 * Math.PI * 7 / 23);
        // On day 7, physical is 100·sin(2π·7/23) ≈ 94.23 and emotional is 100, so the mean is ≈
        // 97.11.
        assertEquals((physical + 100) / 2, average.getValue(day, false), 1e-9);
        // These are the three curves given plus the added average.
        assertEquals(4, biorhythm.getCycles().size());
        assertNull(biorhythm.getCurve(CurveType.INTUITIVE));
        // The average takes the contact's name, first and last.
        assertEquals("Ann Doe", average.getName());
    }

    @Test
    public void averageNeedsAPrimaryCurve() {
        try {
            // A moon curve alone leaves nothing to average, so the constructor throws.
            new Biorhythm(context, Collections.singletonList(new MoonPhaseCurve(context, CurveType.MOONPHASE, 0)),
                    0, true, false, 120, false);
            fail();
        } catch (BiorhythmException expected) {
        }
    }

    @Test
    public void moonPhaseFindsFullAndNewMoons() {
        MoonPhaseCurve moon = new MoonPhaseCurve(context, CurveType.MOONPHASE, 0);
        // a new moon on 2000-01-06 18:14 UTC, the full moon 14.765 days later
        DateTime newMoon = new DateTime(2000, 1, 6, 0, 0);
        assertTrue(moon.isNewMoon(newMoon));
        assertFalse(moon.isNewMoon(newMoon.plusDays(1)));
        assertTrue(moon.isFullMoon(new DateTime(2000, 1, 21, 0, 0)));
        assertEquals(new DateTime(2000, 1, 21, 0, 0), moon.getNextMoonMaximumDay(newMoon));
        assertEquals(new DateTime(2000, 2, 5, 0, 0), moon.getNextMoonMinimumDay(newMoon));
        // The day after the new moon still rounds to 0 %.
        assertEquals(0, moon.getMoonStatePercent(new DateTime(2000, 1, 7, 0, 0), false));
        assertEquals(100, moon.getMoonStatePercent(new DateTime(2000, 1, 21, 0, 0), false));
        assertEquals(1, moon.getStateTendency(new DateTime(2000, 1, 13, 0, 0)));
        // waxing half moon: the curve rises through zero
        assertEquals(new DateTime(2000, 1, 14, 0, 0), moon.getNextTransitionBadGood(newMoon));
    }

    @Test
    public void refusesWhatItCantCalculate() throws Exception {
        BioContact ann = context.getContact();
        // Each row breaks one field: month 13, 29 February in a year that is not a leap year, or a
        // zero in either of the last two fields.
        for (int[] input : new int[][]{{2000, 13, 1, 30, 4}, {2001, 2, 29, 30, 4}, {2000, 1, 1, 0, 4}, {2000, 1, 1, 30, 0}}) {
            try {
                new BiorhythmContext(ann, input[0], input[1], input[2], input[3], input[4]);
                fail(Arrays.toString(input));
            } catch (BiorhythmException expected) {
            }
        }
        try {
            new BiorhythmContext(null, 2000, 1, 1, 30, 4);
            fail();
        } catch (BiorhythmException expected) {
        }
        try {
            // The moon type cannot be a primary curve.
            new PrimaryCurve(context, CurveType.MOONPHASE, 0);
            fail();
        } catch (BiorhythmException expected) {
        }
    }

    @Test
    public void computeValuesSamplesAroundTheSelectedDay() throws Exception {
        PrimaryCurve emotional = curve(CurveType.EMOTIONAL);
        Biorhythm biorhythm = new Biorhythm(context, Collections.singletonList(emotional), 0, false, true, 120, true);
        try {
            // Zero days is refused rather than giving an empty sample list.
            biorhythm.computeValues(0);
            fail();
        } catch (MalformedRequestException expected) {
        }
        biorhythm.computeValues(3);
        // 3 days of 4 samples; the selected day, the 8th, starts at sample 4
        assertEquals(12, emotional.getValues().size());
        assertEquals(emotional.getValue(birth.plusDays(7), false), emotional.getValues().get(4), 1e-4);
        biorhythm.setSelectedDate(birth.plusDays(8), true);
        // Changing the selected day with true recomputes the samples, so index 4 now holds day 8.
        assertEquals(emotional.getValue(birth.plusDays(8), false), emotional.getValues().get(4), 1e-4);
        assertTrue(biorhythm.isLinesInsteadOfFilledCurves());
        assertTrue(biorhythm.isDashedLineEnabled());
    }

    @Test
    public void cycleLengthIsShownInDays() {
        // The moon's length keeps two decimals, while whole-day periods are shown without any.
        assertEquals("23", CurveType.PHYSICAL.getCycleLength());
        assertEquals("29.53", CurveType.MOONPHASE.getCycleLength());
    }
}
