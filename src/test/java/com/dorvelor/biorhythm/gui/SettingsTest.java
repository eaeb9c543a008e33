/*
 * Robolectric tests that change preferences on the settings screen through their dialogs, then
 * check the default shared preferences, the alarm manager and toasts. setUp builds
 * SettingsActivity, runs the main looper and takes the SettingsFragment out of
 * R.id.settings_container. open() clicks a preference found by its key string and returns the
 * newest dialog. Every test relies on setUp having run first.
 */
package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.dorvelor.biorhythm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

import unnamed.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The settings store their values here, so the assertions read this map directly rather than
     * going through the fragment.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingsFragment settings;

    @Before
    public void setUp() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs whatever setup posted to the main looper, such as a fragment commit, before the
        // fragment is looked up.
        idle();
        settings = (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The key is a string resource id, not the key itself. Idling lets the click's dialog be shown
     * before it is fetched, and the cast expects an AppCompat AlertDialog.
     */
    private AlertDialog open(int key) {
        settings.findPreference(app.getString(key)).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void theNotificationTimeSetsTheAlarm() {
        AlertDialog dialog = open(R.string.pref_key_notification_time);
        TimePicker clock = dialog.findViewById(R.id.time_picker);
        // Eight o'clock is what the picker shows before anything has been chosen.
        assertEquals(8, (int) clock.getHour());
        clock.setHour(7);
        clock.setMinute(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The time is stored as minutes after midnight, for example 7 * 60 + 45 = 465.
        assertEquals(465, prefs.getInt(app.getString(R.string.pref_key_notification_time), 0));
        Calendar alarm = Calendar.getInstance();
        // Only the hour and the minute are compared, so the alarm may fall today or tomorrow.
        alarm.setTimeInMillis(shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, alarm.get(Calendar.MINUTE));

        ((SwitchPreferenceCompat) settings.findPreference(app.getString(R.string.pref_key_notification))).setChecked(false);
        // Setting the switch in code is expected to cancel the alarm set above, which leaves none
        // scheduled.
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
    }

    @Test
    public void curveColoursAreStoredUnderTheCurvesNames() {
        AlertDialog dialog = open(R.string.pref_key_curve_colors);
        LinearLayout curves = dialog.findViewById(R.id.curve_color_list);
        // There is one row per curve, and the second row (index 1) is the one stored under
        // "EMOTIONAL".
        assertEquals(4, curves.getChildCount());
        ((SeekBar) curves.getChildAt(1).findViewById(R.id.sb_curve_color_hue)).setProgress(240);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int emotional = prefs.getInt("EMOTIONAL", 0);
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(emotional, hsv);
        // The hue is checked within 1 degree because it goes through an int colour and back to
        // HSV.
        assertEquals(240f, hsv[0], 1f);
        // This is nonzero although PHYSICAL's row was not touched, because the positive button
        // saves every row.
        assertNotEquals(0, prefs.getInt("PHYSICAL", 0));
    }

    @Test
    public void anEmptyCurveListGetsThePhysicalCurveBack() {
        ((MultiSelectListPreference) settings.findPreference(app.getString(R.string.pref_key_curve_list)))
                .setValues(Collections.emptySet());
        // An empty selection is replaced by PHYSICAL alone, with a toast telling the user.
        assertEquals(Collections.singleton("PHYSICAL"), prefs.getStringSet(app.getString(R.string.pref_key_curve_list), null));
        assertEquals("At least one curve must be chosen: physical is shown", ShadowToast.getTextOfLatestToast());
    }
}
