// Stand-in for Play Billing, a store service that can't be had here: only the members the app
// calls. It connects at once, knows the app's one product, and answers unpaid: a purchase flow
// starts but is never completed. Only a test's own call of recordPurchase records a purchase; the
// records are kept in the app's own preferences, as a store keeps them across starts.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final SkuDetails[] products = {
            new SkuDetails("remove_ads", "Remove ads", "No more ads in the app", "1.99 \u20ac")};

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);

    private final SharedPreferences purchases;

    private BillingClient(Context context) {
        purchases = records(context);
    }

    private static SharedPreferences records(Context context) {
        return context.getSharedPreferences("billing_stand_in_purchases", Context.MODE_PRIVATE);
    }

    /**
     * For tests: the store records a purchase of the product, not acknowledged yet.
     */
    public static void recordPurchase(Context context, String sku) {
        records(context).edit().putBoolean(sku, false).commit();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        // The listener is called at once, always with OK, unlike Play Billing, which connects
        // asynchronously and may fail.
        listener.onBillingSetupFinished(OK);
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products) {
            if (params.getSkusList().contains(product.getSku())) {
                found.add(product);
            }
        }
        listener.onSkuDetailsResponse(OK, found);
    }

    /**
     * skuType is ignored here, while Play Billing returns only purchases of the given type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (String sku : purchases.getAll().keySet()) {
            found.add(new Purchase(sku, purchases.getBoolean(sku, false)));
        }
        listener.onQueryPurchasesResponse(OK, found);
    }

    /**
     * A purchase's token is its product.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String sku = params.getPurchaseToken();
        if (!purchases.contains(sku)) {
            listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
            return;
        }
        purchases.edit().putBoolean(sku, true).apply();
        listener.onAcknowledgePurchaseResponse(OK);
    }

    /**
     * The flow starts; nobody pays in it, so it never ends in a purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the purchase listener is never called, unlike Play
        // Billing.
        return OK;
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is dropped; Play Billing's build() throws if no listener was set.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context);
        }
    }
}
