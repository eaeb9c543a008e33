/*
 * Static helpers that build Joda DateTime values from calendar fields in the default time zone and
 * print them in the locale's short or long styles. They also split minutes into hours and leftover
 * minutes. Two of the field-based builders catch IllegalInstantException, which is thrown when a
 * local time falls in a daylight-saving gap, and retry two hours later.
 */
package unnamed;

import android.util.Log;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatterBuilder;

public class DateFormatter {
    public static final String TAG = DateFormatter.class.getSimpleName();

    public static String formatFromFields(int year, int month, int day, int hour, int minute, int second, int millis) {
        DateTime dateTime;
        try {
            Log.d(TAG, "creating DateTime Object in try catch block");
            dateTime = new DateTime(year, month, day, hour, minute, second, millis);
        } catch (IllegalInstantException e) {
            Log.d(TAG, "seems that someone is in a timezone where dst starts today at 00:00");
            // For example, 00:30 on a day when clocks jump from 00:00 to 01:00 becomes 02:30. Hour
            // 22 or 23 would become 24 or more, and the constructor would then throw.
            dateTime = new DateTime(year, month, day, hour + 2, minute, second, millis);
        }
        return formatDate(dateTime);
    }

    public static String formatDate(DateTime date) {
        return DateTimeFormat.shortDateTime().print(date);
    }

    public static String formatDateAndTime(DateTime date) {
        // Prints the short weekday name, a space, then the short date, with no time.
        return new DateTimeFormatterBuilder().appendDayOfWeekShortText().appendLiteral(' ').append(DateTimeFormat.shortDate()).toFormatter().print(date);
    }

    public static String formatTimeFromFields(int year, int month, int day, int hour, int minute) {
        DateTime dateTime;
        try {
            Log.d(TAG, "creating DateTime Object in try catch block");
            dateTime = new DateTime(year, month, day, hour, minute, 0, 0);
        } catch (IllegalInstantException e) {
            Log.d(TAG, "seems that someone is in a timezone where dst starts today at 00:00");
            dateTime = new DateTime(year, month, day, hour + 2, minute, 0, 0);
        }
        return formatTime(dateTime);
    }

    public static String formatTime(DateTime time) {
        // Prints only the short date, with no time fields.
        return DateTimeFormat.shortDate().print(time);
    }

    public static String formatLongDate(DateTime date) {
        return DateTimeFormat.longDateTime().print(date);
    }

    public static String formatLongDateFromFields(int year, int month, int day, int hour, int minute) {
        // There is no gap handling here, so a local time that does not exist throws
        // IllegalInstantException to the caller.
        return formatLongDate(new DateTime(year, month, day, hour, minute, 0, 0));
    }

    public static int minutesToHours(int minutes) {
        // Integer division truncates toward zero: 135 gives 2 and -90 gives -1.
        return minutes / 60;
    }

    public static int minutesRemainder(int minutes) {
        // 135 gives 15. A negative input gives a negative remainder, so -90 gives -30.
        return minutes % 60;
    }
}
