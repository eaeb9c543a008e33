/*
 * Decides, from counters kept in a private preferences file, whether to show a rate-this-app
 * dialog, and opens the store listing if the user agrees. Each call counts one start. The first
 * call fixes the moment the day count runs from. Showing the dialog resets both counters and sets
 * asked, after which the repeat limits replace the first ones.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dorvelor.biorhythm.R;

/**
 * Asks the user to rate the app in the store. With the conditions checked, it asks once the app
 * has been used for the day limit and started the start limit's number of times since it was
 * installed, and after that since it last asked, with the repeat limits.
 */
public class ReviewRequestHelper {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Activity activity;
    private final int showDayLimit;
    private final int showStartLimit;
    private final int repeatDayLimit;
    private final int repeatStartLimit;

    public ReviewRequestHelper(Activity activity, int showDayLimit, int showStartLimit,
                               int repeatDayLimit, int repeatStartLimit) {
        this.activity = activity;
        this.showDayLimit = showDayLimit;
        this.showStartLimit = showStartLimit;
        this.repeatDayLimit = repeatDayLimit;
        this.repeatStartLimit = repeatStartLimit;
    }

    /**
     * With checkConditions, counts this start and asks only when the limits are reached. Returns
     * whether it asked.
     */
    public boolean requestReview(boolean checkConditions) {
        // The keys are since (epoch milliseconds the count runs from), starts (starts counted so
        // far) and asked (whether the dialog has been shown).
        SharedPreferences counts = activity.getSharedPreferences("review_request", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // On the very first call, since defaults to now and is then stored, so the days are
        // counted from here.
        long since = counts.getLong("since", now);
        // The current start is counted before the check.
        int starts = counts.getInt("starts", 0) + 1;
        if (checkConditions) {
            boolean asked = counts.getBoolean("asked", false);
            int dayLimit = asked ? repeatDayLimit : showDayLimit;
            int startLimit = asked ? repeatStartLimit : showStartLimit;
            // Both limits must be met. With 7 days and 10 starts, the 10th start on day 3 still
            // returns false. dayLimit * DAY is computed as a long.
            if (now - since < dayLimit * DAY || starts < startLimit) {
                // Only the start count moves; since keeps its first value.
                counts.edit().putLong("since", since).putInt("starts", starts).apply();
                return false;
            }
        }
        // Without checkConditions the dialog shows at once, and it still restarts the counts.
        counts.edit().putLong("since", now).putInt("starts", 0).putBoolean("asked", true).apply();
        // The ContextThemeWrapper gives the dialog an AppCompat theme whatever theme the activity
        // has.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_DayNight))
                .setMessage(R.string.txt_rate_this_app_request)
                .setPositiveButton(R.string.txt_rate_this_app, (dialog, which) -> openStore())
                .setNegativeButton(R.string.txt_later, null)
                .show();
        return true;
    }

    private void openStore() {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens a store app; if no activity handles it, the store's web page
            // is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
