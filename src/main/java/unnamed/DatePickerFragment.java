/*
 * Opens at the day in the argument, and on OK hands the picked values straight to the activity.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Asks for the day to show, starting at the Calendar in the "DATE" argument, and hands it to the
 * screen, a BiorhythmCallback.
 */
public class DatePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set, and the "DATE" entry must be a
        // Calendar.
        Calendar date = (Calendar) requireArguments().getSerializable("DATE");
        BiorhythmCallback callback = (BiorhythmCallback) requireActivity();
        // DatePickerDialog's month runs from 0 to 11 and is passed on unchanged, with the order
        // turned to day, month, year.
        return new DatePickerDialog(requireActivity(), (view, year, month, day) -> callback.onDatePicked(day, month, year),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }
}
