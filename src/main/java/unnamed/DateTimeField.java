/*
 * Declares the operations a date-time field must offer: adding to and setting long values, reading
 * an int, text and short text per Locale, differences, rounding, remainders, leap checks and the
 * related duration fields. Every method except setExtended is abstract, so subclasses supply all
 * the behavior, and setExtended is defined in terms of one of those abstract methods.
 */
package unnamed;

import java.util.Locale;

import org.joda.time.DateTimeFieldType;

public abstract class DateTimeField {
    public abstract long addValue(long l, int i);

    public abstract long addDuration(long l, long j);

    public abstract int get(long l);

    public abstract String getAsText(int i, Locale locale);

    public abstract String getAsText(long j, Locale locale);

    public abstract String getAsText(PartialTime partialTime, Locale locale);

    public abstract String getAsShortText(int i, Locale locale);

    public abstract String getAsShortText(long j, Locale locale);

    public abstract String getAsShortText(PartialTime partialTime, Locale locale);

    public abstract int getDifference(long j, long j2);

    public abstract long getDifferenceAsLong(long j, long j2);

    public abstract DurationField getDurationField();

    public abstract DurationField getRangeDurationField();

    public abstract int getMaximumTextLength(Locale locale);

    public abstract int getMaximumValue();

    public abstract int getMinimumValue();

    public abstract String getName();

    public abstract DurationField getLeapDurationField();

    public abstract DateTimeFieldType getType();

    public abstract boolean isLeap(long j);

    public abstract boolean isLenient();

    public abstract boolean isSupported();

    public abstract long remainder(long j);

    public abstract long roundCeiling(long j);

    public abstract long roundFloor(long j);

    public abstract long roundHalfCeiling(long j);

    public abstract long roundHalfEven(long j);

    public abstract long roundHalfFloor(long j);

    public abstract long setValue(long j, int i);

    public abstract long setValue(long j, String str, Locale locale);

    /**
     * Forwards both arguments to setValue(long, int) and returns its result, so the two calls
     * behave the same unless a subclass overrides this one.
     */
    public long setExtended(long j, int i) {
        return setValue(j, i);
    }
}
