/*
 * Shows the settings screen from a preference XML resource and reacts to shared preference changes
 * while the fragment is resumed. Custom time and color preferences open their own dialog
 * fragments, with at most one such dialog showing at a time. A change to the notification switch
 * or the notification time sets or cancels an alarm through the wake-up receiver. An emptied curve
 * selection is reset to the physical curve, and a toast is shown.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dorvelor.biorhythm.R;
import com.dorvelor.biorhythm.gui.ColorListPreference;
import com.dorvelor.biorhythm.gui.TimeDialogPreference;
import com.dorvelor.biorhythm.receiver.BiorhythmWakeUpReceiver;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = SettingsFragment.class.getSimpleName();

    /*
     * register listener for preference changes
     */
    @Override
    public void onResume() {
        // Registered here and removed in onPause(). Changing one without the other leaves this fragment
        // registered.
        super.onResume();
        Log.d(TAG, "register sharedpreferencelistener");
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /*
     * show dialogs of the custom preferences
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference){
        // Returns early while either custom dialog is already showing, so repeated taps do not add
        // a second dialog under the same tag.
        if(this.getFragmentManager().findFragmentByTag(TimeDialogPreference.DIALOG_TAG) != null){ return ; }
        if(this.getFragmentManager().findFragmentByTag(ColorListPreference.DIALOG_TAG) != null){ return ; }
        //separate dependent on type of preference
        if(preference instanceof TimeDialogPreference){
            Log.d(TAG, "starting TimeDialogPreference with key: " + preference.getKey());
            TimePreferenceDialog timeDialogFragment = TimePreferenceDialog.newInstance(preference.getKey());
            // Setting this fragment as the target gives the dialog a reference back to it.
            timeDialogFragment.setTargetFragment(this,0);
            timeDialogFragment.show(this.getFragmentManager(), TimeDialogPreference.DIALOG_TAG);
        } else if(preference instanceof ColorListPreference){
            Log.d(TAG, "Starting ColorListPreference with key: " + preference.getKey());
            ColorPreferenceDialog colorDialogPreference = ColorPreferenceDialog.newInstance(preference.getKey());
            colorDialogPreference.setTargetFragment(this, 0);
            colorDialogPreference.show(this.getFragmentManager(), ColorListPreference.DIALOG_TAG);
        } else {
            // Other preference types fall back to the library's default dialog handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }

    // method is called when shared preferences change
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "shared preference with key " + key + " has changed");
        // Either notification key leads to a recompute from both stored values, so changing only
        // the time still reads the current switch state and the reverse.
        if(key.compareTo(this.getString(R.string.pref_key_notification)) == 0
        || key.compareTo(this.getString(R.string.pref_key_notification_time)) == 0){
            Log.d(TAG, "set alarmManager with new settings");
            /*
             * check if notification toggle is checked
             */
            boolean notificationChecked = sharedPreferences.getBoolean(
                    this.getString(R.string.pref_key_notification),
                    this.getResources().getBoolean(R.bool.pref_notification)
            );
            /*
             * retrieve set notification time, delivered in absolute minutes
             */
            int defNotification = this.getResources().getInteger(R.integer.pref_notification_time);
            // The time is stored as minutes, and the resource integer is the default when nothing
            // has been saved yet.
            int timeInMinutes = sharedPreferences.getInt(
                    this.getString(R.string.pref_key_notification_time),
                    defNotification
            );
            /*
             * transform time in minutes to date
             */
            Calendar timeOfNotification = Calendar.getInstance();
            // Only the hour and minute are overwritten, so the calendar keeps today's date and the
            // current seconds and milliseconds from Calendar.getInstance().
            timeOfNotification.set(Calendar.HOUR_OF_DAY, DateFormatter.minutesToHours(timeInMinutes));
            timeOfNotification.set(Calendar.MINUTE, DateFormatter.minutesRemainder(timeInMinutes));
            BiorhythmWakeUpReceiver biorhythmWakeUpReceiver = new BiorhythmWakeUpReceiver();
            // When the switch is off, the alarm is cancelled rather than left pending; both calls
            // pass the same true flag and 0.
            if(notificationChecked) {
                biorhythmWakeUpReceiver.setAlarm(this.getContext(), timeOfNotification, true, 0);
            }else {
                biorhythmWakeUpReceiver.cancelAlarm(this.getContext(), true, 0);
            }
        }else if(key.compareTo(this.getString(R.string.pref_key_curve_list)) == 0){
            // With a null default, a missing set is handled the same way as an empty one below.
            Set<String> prefCurveList = sharedPreferences.getStringSet(this.getString(R.string.pref_key_curve_list), null);
            //at least one curve has to be selected
            if(prefCurveList == null || prefCurveList.size() == 0){
                // Writing the one-element default set fires this listener again, but the set is
                // then non-empty, so the reset does not repeat.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Set<String> newCurveList = new HashSet<>();
                newCurveList.add(CurveType.PHYSICAL.name());
                editor.putStringSet(this.getString(R.string.pref_key_curve_list), newCurveList);
                Toast.makeText(this.getContext(), this.getString(R.string.txt_toast_at_least_one_curve), Toast.LENGTH_LONG).show();
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "unregister sharedpreferencelistener");
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Loads the preference hierarchy from the settings XML; s is the root key supplied by the
        // library, and a null value uses the whole file.
        setPreferencesFromResource(R.xml.settings, s);
    }


}
