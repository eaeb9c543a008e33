/*
 * Wraps the billing library client to sell and restore one in-app item, keeping the owned flag in
 * default SharedPreferences. connect() starts the client connection, and after a successful setup
 * it asynchronously queries item details and already-owned purchases. The two stored lambdas route
 * those answers to onSkuDetailsResponse and onQueryPurchasesResponse. Owned purchases from that
 * query, and results of launchPurchaseFlow arriving in onPurchasesUpdated, both pass through
 * processPurchases and handlePurchase, which acknowledge and record them. A BillingListener hears
 * about connection, details and purchase changes, and launchPurchaseFlow needs a SkuDetails taken
 * from the details query.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dorvelor.biorhythm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Shared log tag used by every Log call in this class.
     */
    public static final String TAG = "";

    //In app purchase item ID
    public static String removeAdsSkuId = "remove_ads";

    //List of items user can purchase
    public static List<String> skuList = Arrays.asList(removeAdsSkuId);

    /**
     * May be null; every place that calls back into it checks for null first.
     */
    public final BillingListener listener;
    public final BillingClient billingClient;
    /**
     * Receives the item-details query result started in connect() and hands it to
     * onSkuDetailsResponse.
     */
    public final SkuDetailsResponseListener acknowledgeListener;
    /**
     * Receives the owned-purchases query result started in connect() and hands it to
     * onQueryPurchasesResponse.
     */
    public final PurchasesResponseListener purchaseListener;
    public final Activity activity;
    /**
     * Filled by processPurchases; the shown code only appends to it, so entries from earlier
     * batches stay in it.
     */
    public List<Purchase> purchases;
    /**
     * Replaced by a fresh list on each successful details response.
     */
    public List<SkuDetails> skuDetails;
    /**
     * Read by connect(), which does nothing while Connected, and by the disconnect callback, which
     * retries only while TryToConnect.
     */
    public ConnectionState connectionState = ConnectionState.Disconnected;
    /**
     * Counts reconnect attempts after a lost connection; set back to 0 once the retries run out.
     */
    public int connectionAttempts = 0;

    /**
     * When the activity itself implements BillingListener it wins, and the listener argument is
     * ignored.
     */
    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        if (activity instanceof BillingListener)
            this.listener = (BillingListener) activity;
        else
            this.listener = listener;
        // Registering this object as the PurchasesUpdatedListener makes purchase-flow results
        // arrive in onPurchasesUpdated; the library requires enablePendingPurchases before build.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        this.purchases = new ArrayList<>();
        this.skuDetails = new ArrayList<>();

        purchaseListener = (y, list) -> this.onQueryPurchasesResponse(y, list);
        acknowledgeListener = (y, list) -> this.onSkuDetailsResponse(y, list);
    }

    /**
     * Clears the stored owned flag first, so it ends up true only if processPurchases finds an
     * owned item matching removeAdsSkuId; on a non-zero code the flag stays false.
     */
    private void onQueryPurchasesResponse(BillingResult y, List list) {

        setPurchased(false);
        if (y.getResponseCode() == 0)
            processPurchases(list);
    }

    /**
     * On code 0 it rebuilds the field list from the response and passes the raw list to the
     * listener; any other code leaves the earlier details and the listener untouched.
     */
    private void onSkuDetailsResponse(BillingResult y, List list) {
        if (y.getResponseCode() == 0) {
            Log.i(TAG, "Received purchasable items");
            skuDetails = new ArrayList<>();
            for (Object objectDetails : list) {
                // This local shadows the field, which is why the add below goes through
                // this.skuDetails.
                SkuDetails skuDetails = (SkuDetails) objectDetails;
                Log.i(TAG, "Item name: " + skuDetails.getTitle());
                Log.i(TAG, "Item description: " + skuDetails.getDescription());
                Log.i(TAG, "Item price: " + skuDetails.getPrice());
                this.skuDetails.add(skuDetails);
            }
            if (listener != null) {
                listener.onSkuDetailsReceived(list);
            }
        }
    }

    /**
     * Static callback for acknowledgePurchase; only a code-0 result is logged.
     */
    public static void onAcknowledged(BillingResult y) {
        if (y.getResponseCode() == 0) {
            // The purchase has been acknowledged
            Log.d(TAG, "Billing acknowledged");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult y, List<Purchase> list) {
        // Code 0 with a non-null list is processed; code 0 with a null list falls through to the
        // error log, like every code other than 1.
        if (y.getResponseCode() == 0 && list != null) {
            processPurchases(list);
        } else if (y.getResponseCode() == 1) {
            // Handle a user canceling the purchase flow
            Log.i(TAG, "The user canceled the purchase process!");
        } else {
            // Purchase failed with another error code
            Log.e(TAG, "Some other error happened during the purchase process!");
        }

    }

    /**
     * Returns the purchase when its state is purchased, after starting acknowledgement if needed
     * and setting the owned flag for a matching item id; pending and unspecified purchases return
     * null so processPurchases leaves them out.
     */
    public final Purchase handlePurchase(Purchase purchase) {
        // 1 = purchased, 2 = pending, 0 = unspecified
        if (purchase.getPurchaseState() == 1) {
            // Product ids of this purchase; each is checked against removeAdsSkuId below.
            List productIds = purchase.getSkus();
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // Acknowledgement runs asynchronously; the owned flag below is set without waiting
                // for its result.
                billingClient.acknowledgePurchase(acknowledgeParams, y -> BillingManager.onAcknowledged(y));
            }

            // onPurchasesRestored fires once per matching id, for new purchases from the flow as
            // well as for owned items found by the query.
            for (Object productIdObject : productIds) {
                String productId = (String) productIdObject;
                // compareTo returning 0 means the two strings are equal.
                if (productId.compareTo(removeAdsSkuId) == 0) {
                    setPurchased(true);
                    if (listener != null) {
                        listener.onPurchasesRestored();
                    }
                }
            }
        } else {
            if (purchase.getPurchaseState() == 2) {
                Log.d(TAG, "Purchase state pending for purchase, at the moment, we do not support this state");
            } else if (purchase.getPurchaseState() == 0) {
                Log.d(TAG, "Purchase state unspecified");
            }
            // Null tells processPurchases to skip this purchase.
            purchase = null;
        }
        return purchase;
    }

    /**
     * The listener receives the whole accumulated list, not just this batch, and is called even
     * when the batch is empty; two calls with one owned purchase each hand it a list of two.
     */
    public final void processPurchases(List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            purchase = handlePurchase(purchase);
            if (purchase != null) purchases.add(purchase);
        }

        if (listener != null) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    /**
     * Only the Connected state skips; TryToConnect goes ahead, which lets the retry path call
     * connect() again.
     */
    public void connect() {
        if (connectionState != ConnectionState.Connected) {
            connectionState = ConnectionState.TryToConnect;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult y) {
                    // The state becomes Connected whatever the response code; the queries and
                    // onConnected follow only on code 0.
                    connectionState = ConnectionState.Connected;
                    if (y.getResponseCode() == 0) {
                        // Type "inapp" asks for one-time products; skuList was built from
                        // removeAdsSkuId's value when the class loaded, so it names only that one
                        // item.
                        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuList).build();
                        billingClient.querySkuDetailsAsync(skuDetailsParams, acknowledgeListener);

                        // Reports items the user already owns, so a purchase made earlier or on
                        // another install is restored through processPurchases.
                        billingClient.queryPurchasesAsync("inapp", purchaseListener);
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                }

                // Retries only while TryToConnect: after a drop during setup it reconnects with
                // attempts going 0→1, then 1→2, and on the third drop it gives up; a drop after
                // setup, when the state is Connected, goes straight to the give-up branch.
                @Override
                public void onBillingServiceDisconnected() {
                    // Retry a limited number of times before giving up
                    if (connectionAttempts < 2 && connectionState == ConnectionState.TryToConnect) {
                        connectionAttempts++;
                        connectionState = ConnectionState.TryToConnect;
                        // Passes the guard in connect() because the state is TryToConnect, not
                        // Connected.
                        connect();
                    } else {
                        connectionAttempts = 0;
                        // Reset so a later connect() starts again with a full set of retries.
                        connectionState = ConnectionState.Disconnected;
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "InAppUpgradesBilling already tries to connect or is connected");
        }
    }

    public void disconnect() {
        // The state is set first, so a later connect() is not skipped by the Connected check.
        this.connectionState = ConnectionState.Disconnected;
        billingClient.endConnection();
    }

    /**
     * Only starts the flow; each response code is logged, and the final outcome arrives later in
     * onPurchasesUpdated.
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // Codes follow the library's BillingResponseCode values; a code not listed below is not
        // logged.
        BillingResult y = billingClient.launchBillingFlow(activity, billingFlowParams);
        if (y.getResponseCode() == 0) {
            Log.d(TAG, "Purchase process started successfully");
        } else if (y.getResponseCode() == 1) {
            Log.d(TAG, "Purchase process canceled by user");
        } else if (y.getResponseCode() == 2) {
            Log.d(TAG, "Purchase service unavailable");
        } else if (y.getResponseCode() == 3) {
            Log.d(TAG, "Purchase failed - billing uavailable");
        } else if (y.getResponseCode() == 4) {
            Log.d(TAG, "Purchase failed - item unavaiable");
        } else if (y.getResponseCode() == 5) {
            Log.d(TAG, "Purchase failed - developer error");
        } else if (y.getResponseCode() == 6) {
            Log.d(TAG, "Purchase failed - error");
        } else if (y.getResponseCode() == 7) {
            Log.d(TAG, "Purchase failed - user already owns the item");
        } else if (y.getResponseCode() == 8) {
            Log.d(TAG, "Purchase failed - item not owned");
        } else if (y.getResponseCode() == -1) {
            Log.d(TAG, "Purchase failed - service disconnected");
        } else if (y.getResponseCode() == -2) {
            Log.d(TAG, "Purchase failed - feature not supported");
        } else if (y.getResponseCode() == -3) {
            Log.d(TAG, "Purchase failed - service timeout");
        }
    }

    /**
     * Stores the owned flag in the default SharedPreferences under a key taken from a string
     * resource, so other code reading that key sees it.
     */
    public final void setPurchased(boolean purchased) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultPrefs.edit();

        editor.putBoolean(activity.getApplicationContext().getString(R.string.pref_key_purchased_version), purchased);

        // apply() writes to disk asynchronously, while the in-memory preferences update at once.
        editor.apply();
    }

    /**
     * Callbacks from BillingManager; onPurchasesRestored may fire several times for one batch,
     * before onPurchasesUpdated.
     */
    public interface BillingListener {
        void onConnected();

        void onDisconnected();

        void onPurchasesRestored();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onSkuDetailsReceived(List<SkuDetails> skuDetails);
    }

    public enum ConnectionState {
        Connected, Disconnected, TryToConnect
    }
}
