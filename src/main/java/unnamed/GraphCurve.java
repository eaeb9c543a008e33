/*
 * Base of every curve: a subclass supplies valueAt, the value at an instant, and the methods here
 * derive daily figures from it. These are a day's value or hourly mean, its rounded percent, its
 * tendency, its zero crossings, and searches for the next day with a given property. Each day is
 * taken from its start in the date's zone and then stepped by the fixed DAY or HOUR. The values
 * list is filled by Biorhythm and read by the graph.
 */
package unnamed;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A curve of the graph: its value from -100 to 100 at any instant, and the values sampled for the
 * graph by Biorhythm.computeValues.
 */
public abstract class GraphCurve {
    /**
     * Milliseconds in 24 hours; every day step in this class adds it to a start-of-day instant.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;
    public static final long HOUR = 60 * 60 * 1000L;
    /**
     * How far ahead the next day is looked for: 23, 28, 33 and 38 days meet again after this many.
     */
    public static final int SEARCH_DAYS = 403788;

    protected final BiorhythmContext context;
    protected final CurveType type;
    protected final int color;
    /**
     * Cleared and refilled by Biorhythm.sample and read by the graph afterwards, so it is empty
     * until computeValues has run.
     */
    protected final List<Float> values = new ArrayList<>();

    protected GraphCurve(BiorhythmContext context, CurveType type, int color) {
        this.context = context;
        this.type = type;
        this.color = color;
    }

    public abstract double valueAt(long millis);

    /**
     * The value at the start of the day, or with todaysValuesAsAverage the mean over its 24 hours.
     */
    public double getValue(DateTime day, boolean todaysValuesAsAverage) {
        // withTimeAtStartOfDay gives the first instant of the day, even on a day whose midnight is
        // skipped.
        long start = day.withTimeAtStartOfDay().getMillis();
        if (!todaysValuesAsAverage) {
            return valueAt(start);
        }
        double sum = 0;
        for (int hour = 0; hour < 24; hour++) {
            // Samples the middle of each hour, 0:30 to 23:30, so the 24 samples cover the day
            // evenly.
            sum += valueAt(start + hour * HOUR + HOUR / 2);
        }
        return sum / 24;
    }

    public int getStatePercent(DateTime day, boolean todaysValuesAsAverage) {
        // Math.round rounds halves upward: 49.5 gives 50, and -49.5 gives -49.
        return (int) Math.round(getValue(day, todaysValuesAsAverage));
    }

    /**
     * 1 when the curve rises during the day, -1 when it falls.
     */
    public int getStateTendency(DateTime day) {
        long start = day.withTimeAtStartOfDay().getMillis();
        // Compares the value at this day's start with the value one DAY later; an equal pair gives
        // 0.
        return (int) Math.signum(valueAt(start + DAY) - valueAt(start));
    }

    /**
     * 1 when the curve rises through zero during the day, -1 when it falls through it, else 0.
     */
    public int getZeroCrossing(DateTime day) {
        long start = day.withTimeAtStartOfDay().getMillis();
        double first = valueAt(start);
        double last = valueAt(start + DAY);
        // A day starting at -5 and ending at 3 gives 1. A start of exactly 0 counts as a crossing
        // but an end of 0 does not, so a day that ends on zero is not critical, while the next day
        // is.
        if (first <= 0 && last > 0) {
            return 1;
        }
        return first >= 0 && last < 0 ? -1 : 0;
    }

    /**
     * The first day after from that passes the test, or null if none does within SEARCH_DAYS.
     */
    public DateTime getNextDay(DateTime from, Predicate<DateTime> test) {
        DateTime day = from.withTimeAtStartOfDay();
        // i starts at 1, so the day of from itself is never returned. 403788 is 23 * 28 * 33 * 19,
        // where 19 is the part of 38 not already held in 28, and a test that never passes runs
        // through that many days.
        for (int i = 1; i <= SEARCH_DAYS; i++) {
            DateTime next = day.plusDays(i);
            if (test.test(next)) {
                return next;
            }
        }
        return null;
    }

    public DateTime getNextTransitionGoodBad(DateTime from) {
        // A fall from positive through zero; getNextTransitionBadGood below looks for the rise
        // instead.
        return getNextDay(from, day -> getZeroCrossing(day) < 0);
    }

    public DateTime getNextTransitionBadGood(DateTime from) {
        return getNextDay(from, day -> getZeroCrossing(day) > 0);
    }

    public int getCurrentPercent(boolean todaysValuesAsAverage) {
        // Uses the selected date, so the percent follows Biorhythm.setSelectedDate.
        return getStatePercent(context.getSelectedDate(), todaysValuesAsAverage);
    }

    /**
     * The day the biorhythm was calculated for.
     */
    public DateTime getDate() {
        // The calculated day, which stays fixed, unlike the selected date that getCurrentPercent
        // follows.
        return context.getDate();
    }

    public List<Float> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public CurveType getType() {
        return type;
    }
}
