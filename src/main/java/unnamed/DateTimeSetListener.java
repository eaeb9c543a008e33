/*
 * Implemented by the activity that shows DateTimePickerFragment, which casts its activity to this
 * type.
 */
package unnamed;

/**
 * The screen that opened a DateTimePickerFragment gets the date and time picked; the month runs
 * from 0 to 11.
 */
public interface DateTimeSetListener {
    void onDateTimeSet(int day, int month, int year, int hour, int minute);
}
