/*
 * Lets DatePickerFragment hand the day back without knowing the activity's class.
 */
package unnamed;

/**
 * The main screen as DatePickerFragment's host: it gets the picked day, the month from 0 to 11.
 */
public interface BiorhythmCallback {
    void onDatePicked(int day, int month, int year);
}
