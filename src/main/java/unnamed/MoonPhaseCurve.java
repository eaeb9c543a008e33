/*
 * Models the lunar cycle as a cosine of the moons elapsed since a fixed new moon, with the length
 * taken from the curve type's period. New and full moon days are found by testing whether the
 * cycle count passes a whole or a half number between a day's start and the next day's start.
 */
package unnamed;

import org.joda.time.DateTime;

/**
 * The moon phase: -100 at new moon, 100 at full moon, rising while the moon waxes. Its percent
 * runs from 0 at new moon to 100 at full moon.
 */
public class MoonPhaseCurve extends GraphCurve {
    /**
     * A new moon: 2000-01-06 18:14 UTC.
     */
    public static final long NEW_MOON = 947182440000L;

    public MoonPhaseCurve(BiorhythmContext context, CurveType type, int color) {
        super(context, type, color);
    }

    /**
     * Moons since NEW_MOON: whole numbers are new moons, halves full moons.
     */
    public double cycles(long millis) {
        // With a period of P days, a point P/2 days after NEW_MOON gives 0.5, a full moon.
        return (millis - NEW_MOON) / (double) DAY / type.getPeriod();
    }

    @Override
    public double valueAt(long millis) {
        // At a whole cycle cos is 1, giving -100; half a cycle later cos is -1, giving 100.
        return -100 * Math.cos(2 * Math.PI * cycles(millis));
    }

    public int getMoonStatePercent(DateTime day, boolean todaysValuesAsAverage) {
        // Maps -100..100 onto 0..100: a value of 40 gives (40 + 100) / 2 = 70.
        return (int) Math.round((getValue(day, todaysValuesAsAverage) + 100) / 2);
    }

    /**
     * Whether the full moon falls on the day.
     */
    public boolean isFullMoon(DateTime day) {
        long start = day.withTimeAtStartOfDay().getMillis();
        // Subtracting a half turns full moons into whole numbers, so the floors differ only when a
        // full moon lies inside the day. Example: cycles 2.49 and 2.52 give floors 1 and 2, so the
        // result is true.
        return Math.floor(cycles(start) - 0.5) != Math.floor(cycles(start + DAY) - 0.5);
    }

    /**
     * Whether the new moon falls on the day.
     */
    public boolean isNewMoon(DateTime day) {
        long start = day.withTimeAtStartOfDay().getMillis();
        return Math.floor(cycles(start)) != Math.floor(cycles(start + DAY));
    }

    public DateTime getNextMoonMaximumDay(DateTime from) {
        return getNextDay(from, this::isFullMoon);
    }

    public DateTime getNextMoonMinimumDay(DateTime from) {
        return getNextDay(from, this::isNewMoon);
    }
}
