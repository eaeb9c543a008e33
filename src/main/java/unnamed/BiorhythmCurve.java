/*
 * Adds to GraphCurve the questions the screens ask of a contact's curve: days lived, critical
 * days, tendency, and the next high, low or critical day. "Today" here means the context's
 * selected date, and every search goes through GraphCurve.getNextDay.
 */
package unnamed;

import org.joda.time.DateTime;

/**
 * A curve of the contact's biorhythm, a primary one or their average. A day is critical when the
 * curve passes through zero during it.
 */
public abstract class BiorhythmCurve extends GraphCurve {

    protected BiorhythmCurve(BiorhythmContext context, CurveType type, int color) {
        super(context, type, color);
    }

    public String getName() {
        return context.getContact().getName();
    }

    public float getDaysSinceBirth(DateTime day) {
        // Counts from the exact birth instant to the start of the day, so the result can be
        // fractional: for a birth at 12:00, the day ten days later starts 9.5 days after birth.
        return (day.withTimeAtStartOfDay().getMillis() - context.getBirthDate().getMillis()) / (float) DAY;
    }

    public boolean isCriticalDay(DateTime day) {
        // Any sign change between the day's start and the next day's start counts, whether rising
        // or falling.
        return getZeroCrossing(day) != 0;
    }

    public boolean isCriticalToday() {
        return isCriticalDay(context.getSelectedDate());
    }

    public int getTendency() {
        return getStateTendency(context.getSelectedDate());
    }

    public DateTime getNextCriticalDay(DateTime from) {
        return getNextDay(from, this::isCriticalDay);
    }

    /**
     * The next day starting at least at the given percent.
     */
    public DateTime getNextMaximumDay(DateTime from, float percent) {
        // Compares the value at the start of each day, never the day's mean: a percent of 90 finds
        // the first later day starting at 90 or more, or null if none comes within SEARCH_DAYS.
        return getNextDay(from, day -> getValue(day, false) >= percent);
    }

    /**
     * The next day starting at most at the given (negative) percent.
     */
    public DateTime getNextMinimumDay(DateTime from, float percent) {
        return getNextDay(from, day -> getValue(day, false) <= percent);
    }
}
