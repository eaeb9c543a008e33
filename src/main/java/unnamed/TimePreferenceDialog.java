/*
 * Shows a TimePicker for a TimeDialogPreference, seeded from the preference's stored minutes and
 * following the device's 12 or 24 hour setting. On OK it writes the picked time back as minutes
 * after midnight, but only if the preference's change listener accepts it.
 */
package unnamed;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.gui.TimeDialogPreference;

/**
 * The dialog of a TimeDialogPreference: a clock; OK stores the time in minutes after midnight.
 */
public class TimePreferenceDialog extends PreferenceDialogFragmentCompat {
    private TimePicker timePicker;

    /**
     * The key under ARG_KEY lets PreferenceDialogFragmentCompat find its preference again, also
     * after the fragment is recreated.
     */
    public static TimePreferenceDialog newInstance(String key) {
        TimePreferenceDialog dialog = new TimePreferenceDialog();
        Bundle arguments = new Bundle(1);
        arguments.putString(ARG_KEY, key);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The stored minutes are split into an hour and a minute for the picker.
        int minutes = ((TimeDialogPreference) getPreference()).getNotificationTime();
        timePicker = view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        timePicker.setHour(DateFormatter.minutesToHours(minutes));
        timePicker.setMinute(DateFormatter.minutesRemainder(minutes));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Example: 8:15 gives 8 * 60 + 15 = 495.
            int minutes = timePicker.getHour() * 60 + timePicker.getMinute();
            TimeDialogPreference preference = (TimeDialogPreference) getPreference();
            // A listener that returns false vetoes the change, and nothing is saved. Cancelling
            // leaves the stored time untouched as well.
            if (preference.callChangeListener(minutes)) {
                preference.saveTime(minutes);
            }
        }
    }
}
