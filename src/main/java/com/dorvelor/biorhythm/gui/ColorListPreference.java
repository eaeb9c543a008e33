/*
 * Dialog preference that holds one color int per entry. The constructor finds the entries,
 * entryValues and defaultValue array resources among its XML attributes by name. It then loads
 * each color from the default shared preferences, keyed by the entry value, falling back to the
 * default at the same index. Getters expose the layout and arrays to the dialog code, and
 * persistValues writes a string set under this preference's own key.
 */
package com.dorvelor.biorhythm.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.preference.DialogPreference;

import java.util.Set;


/**
 * Custom color picker dialog to retrieve integer values.
 * The values are saved and loaded, when they get changed.
 */
public class ColorListPreference extends DialogPreference
{
    public static final String DIALOG_TAG = "ColorListPreference";
    private static final String TAG = ColorListPreference.class.getSimpleName();
    private String[] entries;
    private final String[] entryValues;
    private final int[] values;
    private int[] defaultValues;    // R int values
    private final int dialogLayoutRes = com.dorvelor.biorhythm.R.layout.pref_dialog_curve_color;

    @Override
    public int getDialogLayoutResource()
    {
        return com.dorvelor.biorhythm.R.layout.pref_dialog_curve_color;
    }

    public String[] getEntries() {
        return entries;
    }

    public String[] getEntryValues() {
        return entryValues;
    }

    public int[] getValues()
    {
        // Returns the internal array itself, so a caller that changes it changes this preference's
        // values.
        return values;
    }

    public void persistValues(Set<String> values)
    {
            persistStringSet(values);
    }

    public ColorListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ContextThemeWrapper t = new ContextThemeWrapper(context, com.dorvelor.biorhythm.R.style.Theme_AppCompat_DayNight);
        String[] entryValues = null;

        // Attributes are matched by name only, ignoring the namespace, and each must reference an
        // array resource; otherwise getAttributeResourceValue yields 0.
        for(int i = 0; i < attrs.getAttributeCount(); i++)
        {
            String temp = attrs.getAttributeName(i);
            Log.d(TAG, temp);

            if(temp.equals("entries"))
            {
                entries = context.getResources().getStringArray(attrs.getAttributeResourceValue(i, 0));
            }

            if(temp.equals("defaultValue"))
            {
                defaultValues = context.getResources().getIntArray(attrs.getAttributeResourceValue(i, 0));
            }

            if(temp.equals("entryValues"))
            {
                entryValues = context.getResources().getStringArray(attrs.getAttributeResourceValue(i, 0));
            }
        }

        // Requires an entryValues attribute; without one the local array stays null and this line
        // throws.
        values = new int[entryValues.length];

        this.entryValues = new String[entryValues.length];
        System.arraycopy(entryValues, 0, this.entryValues, 0, entryValues.length);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(t);

        for(int i = 0; i < this.entryValues.length; i++)
        {
            // A defaultValue array is required with at least as many items as entryValues; a
            // shorter or missing one fails here.
            values[i] = pref.getInt(this.entryValues[i], defaultValues[i]);
        }

        // Null text removes the negative button, so the dialog shows only the positive one.
        setNegativeButtonText(null);
    }
}
