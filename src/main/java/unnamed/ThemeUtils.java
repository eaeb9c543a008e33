/*
 * Reads the two night-mode settings, falling back to the defaults in the resources, and turns them
 * into AppCompat's process-wide default night mode. resolveNightMode also reports the resulting
 * mode, with forced dark taking precedence over the automatic mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorvelor.biorhythm.R;

/**
 * Applies the night mode the settings ask for: dark when it is forced, the system's when the
 * automatic night mode is on, else light.
 */
public final class ThemeUtils {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ThemeUtils() {
    }

    public static void applyTheme(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        resolveNightMode(activity,
                prefs.getBoolean(activity.getString(R.string.pref_key_auto_night_mode),
                        activity.getResources().getBoolean(R.bool.pref_auto_night_mode)),
                prefs.getBoolean(activity.getString(R.string.pref_key_force_dark_theme),
                        activity.getResources().getBoolean(R.bool.pref_force_dark_theme)));
    }

    /**
     * Sets AppCompat's night mode and answers Configuration.UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
     */
    public static int resolveNightMode(Context context, boolean autoNightMode, boolean forceDarkTheme) {
        // Read from the application's configuration before any change below, and used only in the
        // automatic case.
        int systemNight = context.getApplicationContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        // Forced dark wins: with both flags true, the answer is UI_MODE_NIGHT_YES.
        if (forceDarkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            return Configuration.UI_MODE_NIGHT_YES;
        }
        if (autoNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            // Any other system value, UI_MODE_NIGHT_UNDEFINED included, is reported as NO.
            return systemNight == Configuration.UI_MODE_NIGHT_YES
                    ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        return Configuration.UI_MODE_NIGHT_NO;
    }
}
