/*
 * Lets the user pick each curve's colour by hue. onBindDialogView builds one row per preference
 * entry from a copy of the preference's colours, and the bars change only that copy.
 * onDialogClosed copies it back into the preference and storage only when OK was pressed, so
 * Cancel leaves both unchanged. The entries, entry values and values of the preference are read by
 * the same index, so all three must have the same length.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.gui.ColorListPreference;

/**
 * The dialog of a ColorListPreference: each curve with a hue bar; OK stores each curve's colour
 * under the curve's name.
 */
public class ColorPreferenceDialog extends PreferenceDialogFragmentCompat {
    /**
     * The working copy, set in onBindDialogView and read on close; it is null before the view is
     * bound.
     */
    private int[] colors;

    public static ColorPreferenceDialog newInstance(String key) {
        ColorPreferenceDialog dialog = new ColorPreferenceDialog();
        Bundle arguments = new Bundle(1);
        // ARG_KEY is the base class's argument that getPreference uses to find the preference.
        arguments.putString(ARG_KEY, key);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        ColorListPreference preference = (ColorListPreference) getPreference();
        // Cloned so that moving a bar and then cancelling leaves the preference's own array
        // untouched.
        colors = preference.getValues().clone();
        LinearLayout list = view.findViewById(R.id.curve_color_list);
        for (int i = 0; i < colors.length; i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.pref_dialog_curve_color_row, list, false);
            TextView name = row.findViewById(R.id.tv_curve_color_name);
            name.setText(preference.getEntries()[i]);
            name.setTextColor(colors[i]);
            SeekBar hue = row.findViewById(R.id.sb_curve_color_hue);
            float[] hsv = new float[3];
            Color.colorToHSV(colors[i], hsv);
            // The bar starts at the colour's hue in degrees, cut to a whole number: a hue of 207.6
            // starts at 207.
            hue.setProgress((int) hsv[0]);
            final int curve = i;
            hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only the hue comes from the bar; saturation 0.8 and value 0.85 are fixed, so
                    // moving the bar even once replaces a colour's own saturation and brightness.
                    colors[curve] = Color.HSVToColor(new float[]{progress, 0.8f, 0.85f});
                    name.setTextColor(colors[curve]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            list.addView(row);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            ColorListPreference preference = (ColorListPreference) getPreference();
            SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
            for (int i = 0; i < colors.length; i++) {
                preference.getValues()[i] = colors[i];
                // The keys are the entry values, the curve names under which the widget reads each
                // curve's colour. The preference's array is updated as well, so it holds the same
                // colours as storage.
                editor.putInt(preference.getEntryValues()[i], colors[i]);
            }
            // apply writes to disk in the background; the in-memory preferences hold the new
            // values at once.
            editor.apply();
        }
    }
}
