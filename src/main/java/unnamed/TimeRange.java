/*
 * Immutable pair of start and end millisecond values tagged with the TimeSource that produced
 * them, read through static accessors that take the range as argument.
 */
package unnamed;

public final class TimeRange {

    public final long startMillis;

    public final long endMillis;

    public final TimeSource source;

    /**
     * Only the source and the two times are stored.
     */
    public TimeRange(TimeSource source, long startMillis, long endMillis, TimeRangeBuilder builder) {
        this.source = source;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public static long getStartMillis(TimeRange range) {
        return range.startMillis;
    }

    public static long getEndMillis(TimeRange range) {
        return range.endMillis;
    }

    public static TimeSource getSource(TimeRange range) {
        return range.source;
    }
}
