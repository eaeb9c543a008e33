package com.dorvelor.biorhythm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.BillingClient;
import com.dorvelor.biorhythm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpgradesActivityTest {

    private static UpgradesActivity open() {
        UpgradesActivity screen = Robolectric.buildActivity(UpgradesActivity.class).setup().get();
        // Moving the clock forward runs posts delayed by up to 1500 ms, not only the ones already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return screen;
    }

    private static String text(UpgradesActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean purchased() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key_purchased_version), false);
    }

    @Test
    public void unpaidOffersTheUpgradeAndStartsThePurchaseFlow() {
        UpgradesActivity screen = open();
        assertFalse(((ProgressBar) screen.findViewById(R.id.progressBarDataLoader)).isIndeterminate());
        assertEquals("Remove ads ", text(screen, R.id.tv_in_app_product_item_name));
        assertEquals("No more ads in the app", text(screen, R.id.tv_in_app_product_item_description));
        assertEquals("1.99 \u20ac", text(screen, R.id.tv_in_app_product_item_price));
        assertFalse(((SwitchCompat) screen.findViewById(R.id.sw_in_app_product_the_buy_switch)).isChecked());
        assertTrue(screen.removeAdsButton.isClickable());
        screen.removeAdsButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(screen.adsRemoved);
        assertFalse(purchased());
    }

    @Test
    public void aRecordedPurchaseRemovesTheAds() {
        // This is recorded before the screen opens, so the purchase query made at startup finds
        // it.
        BillingClient.recordPurchase(RuntimeEnvironment.getApplication(), "remove_ads");
        UpgradesActivity screen = open();
        assertTrue(((SwitchCompat) screen.findViewById(R.id.sw_in_app_product_the_buy_switch)).isChecked());
        assertFalse(screen.removeAdsButton.isClickable());
        // The screen itself writes the purchased flag once it sees the purchase.
        assertTrue(purchased());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The About screen reads that flag and leaves the ad container empty.
        assertEquals(0, ((FrameLayout) about.findViewById(R.id.adView_container)).getChildCount());
    }
}
