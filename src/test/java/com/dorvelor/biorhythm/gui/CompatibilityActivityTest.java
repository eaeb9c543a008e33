/*
 * Robolectric tests of the compatibility screen. One test passes two contacts in the intent and
 * checks their results. The other checks that the default contact is preselected when none is
 * passed. It also checks how the exact-calculation and phase-method settings change the emotional
 * result. Each test adds Ann, and Bob as the default contact, born six days later.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvelor.biorhythm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BioContact;
import unnamed.Contacts;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityActivityTest {
    private BioContact ann;
    private BioContact bob;

    @Before
    public void setUp() {
        ann = Contacts.add("Ann", 2000, 1, 1, false);
        bob = Contacts.add("Bob", 2000, 1, 7, true);
    }

    /**
     * setClass points the given intent at the activity. Idling then lets posted work, such as the
     * spinner selections and the results, finish.
     */
    private CompatibilityActivity start(Intent intent) {
        CompatibilityActivity activity = Robolectric.buildActivity(CompatibilityActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CompatibilityActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String result(CompatibilityActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void comparesThePassedContacts() {
        CompatibilityActivity activity = start(new Intent().putExtra("selectedPerson", ann).putExtra("personToCompareWith", bob));
        assertEquals("Ann Doe", ((Spinner) activity.findViewById(R.id.sp_user1)).getSelectedItem().toString());
        assertEquals("Bob Doe", ((Spinner) activity.findViewById(R.id.sp_user2)).getSelectedItem().toString());
        // 6 days apart: |6 - 11.5| * 200 / 23 for the physical cycle
        assertEquals(" 48%", result(activity, R.id.tv_physical_result));
        // These match the same formula with periods of 28, 33 and 38 days: 57, 64 and 68. Their
        // mean with 48 is 59.25, shown as 59.
        assertEquals(" 57 %", result(activity, R.id.tv_emotional_result));
        assertEquals(" 64 %", result(activity, R.id.tv_intellectual_result));
        assertEquals(" 68 %", result(activity, R.id.tv_intuitive_result));
        assertEquals(" 59 %", result(activity, R.id.tv_average_result));
    }

    @Test
    public void preselectsTheDefaultContactAndWeighsTheMethods() {
        CompatibilityActivity activity = start(new Intent());
        assertEquals("Bob Doe", ((Spinner) activity.findViewById(R.id.sp_user1)).getSelectedItem().toString());
        // 100% means no days apart: |0 - 11.5| * 200 / 23 = 100.
        assertEquals(" 100%", result(activity, R.id.tv_physical_result));

        // 11.5 days apart, 11 without the time of birth
        BioContact carl = Contacts.add("Carl", 2000, 1, 12, 12, false);
        activity.calculateCompatibility(ann, carl);
        // Without the exact calculation, 11 days give |11 - 14| * 200 / 28 = 21.4, shown as 21.
        assertEquals(" 21 %", result(activity, R.id.tv_emotional_result));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.pref_key_compatibility_exact_calculation), true).commit();
        activity.calculateCompatibility(ann, carl);
        // With it, 11.5 days give |11.5 - 14| * 200 / 28 = 17.9, shown as 18.
        assertEquals(" 18 %", result(activity, R.id.tv_emotional_result));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.pref_key_compatibility_calc_phase_method), false).commit();
        activity.calculateCompatibility(ann, bob);
        // With the phase method off, Ann and Bob score 0 here, and so does the average.
        assertEquals(" 0 %", result(activity, R.id.tv_emotional_result));
        assertEquals(" 0 %", result(activity, R.id.tv_average_result));
    }
}
