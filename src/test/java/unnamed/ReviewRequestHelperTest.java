/*
 * Drives the review request counters on a plain AppCompat activity, checking when a request is
 * made and where its dialog leads. The second helper shares the activity's review_request
 * preferences and has its "since" time put six days back by hand. The last step clicks the
 * dialog's positive button and reads the activity that was started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvelor.biorhythm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReviewRequestHelperTest {

    @Test
    public void asksOnceTheStartAndDayLimitsAreReached() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The AppCompat dialog needs an AppCompat theme to be built.
        activity.setTheme(R.style.AppTheme);
        // With both day limits at zero, the third call asks; from then on every second call asks.
        ReviewRequestHelper helper = new ReviewRequestHelper(activity, 0, 3, 0, 2);
        assertFalse(helper.requestReview(true));
        assertFalse(helper.requestReview(true));
        assertTrue(helper.requestReview(true));
        // then the repeat limits count from the request
        assertFalse(helper.requestReview(true));
        assertTrue(helper.requestReview(true));

        ReviewRequestHelper weekly = new ReviewRequestHelper(activity, 7, 1, 7, 1);
        activity.getSharedPreferences("review_request", Context.MODE_PRIVATE).edit()
                .putLong("since", System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L).commit();
        // Six days is under the seven-day limit, so this call declines. The call below, in the
        // same state but with false as its argument, asks and shows the dialog.
        assertFalse(weekly.requestReview(true));
        assertTrue(weekly.requestReview(false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.dorvelor.biorhythm",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
