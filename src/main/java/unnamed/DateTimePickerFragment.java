/*
 * Chains two dialogs: picking a date opens a time dialog, and only OK in that dialog reaches the
 * listener, so a cancelled time means no call at all. The starting values are read once from the
 * arguments when the dialog is built.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Asks for a date, then a time, and hands both to the screen, a DateTimeSetListener. Its arguments:
 * "DATE", the Calendar to start from, and "PRESERVE_TIME", whether the time starts at that
 * Calendar's time rather than at midnight.
 */
public class DateTimePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar date = (Calendar) requireArguments().getSerializable("DATE");
        boolean preserveTime = requireArguments().getBoolean("PRESERVE_TIME");
        // With PRESERVE_TIME false, a Calendar at 14:35 still starts the time dialog at 0:00.
        int hour = preserveTime ? date.get(Calendar.HOUR_OF_DAY) : 0;
        int minute = preserveTime ? date.get(Calendar.MINUTE) : 0;
        // kept here: the fragment is gone once the date dialog closes
        Activity activity = requireActivity();
        DateTimeSetListener listener = (DateTimeSetListener) activity;
        // The time dialog follows the system's 12- or 24-hour setting, and the month is passed on
        // as 0 to 11.
        return new DatePickerDialog(activity, (view, year, month, day) ->
                new TimePickerDialog(activity,
                        (timeView, hourOfDay, minuteOfHour) -> listener.onDateTimeSet(day, month, year, hourOfDay, minuteOfHour),
                        hour, minute, DateFormat.is24HourFormat(activity)).show(),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }
}
