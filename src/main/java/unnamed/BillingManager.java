package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dorvelor.biorhythm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager implements PurchaseUpdateListener {
    public static final String TAG = "";

    //In app purchase item ID
    public static String removeAdsSkuId = "remove_ads";

    //List of items user can purchase
    public static List<String> skuList = Arrays.asList(removeAdsSkuId);

    public final BillingListener listener;
    public final BillingClient billingClient;
    public final AcknowledgeCallback acknowledgeListener;
    public final PurchaseUpdateCallback purchaseListener;
    public final Activity activity;
    public List<Purchase> purchases;
    public List<SkuDetails> skuDetails;
    public ConnectionState connectionState = ConnectionState.Disconnected;
    public int connectionAttempts = 0;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        if (activity instanceof BillingListener)
            this.listener = (BillingListener) activity;
        else
            this.listener = listener;
        this.billingClient = BillingClient.d(activity).c(this).b().a();
        this.purchases = new ArrayList<>();
        this.skuDetails = new ArrayList<>();

        purchaseListener = (y, list) -> this.onPurchasesUpdated(y, list);
        acknowledgeListener = (y, list) -> this.onSkuDetailsResponse(y, list);
    }

    private void onPurchasesUpdated(BillingResult y, List list) {

        setPurchased(false);
        if (y.a() == 0)
            processPurchases(list);
    }

    private void onSkuDetailsResponse(BillingResult y, List list) {
        if (y.a() == 0) {
            Log.i(TAG, "Received purchasable items");
            skuDetails = new ArrayList<>();
            for (Object objectDetails : list) {
                SkuDetails skuDetails = (SkuDetails) objectDetails;
                Log.i(TAG, "Item name: " + skuDetails.d());
                Log.i(TAG, "Item description: " + skuDetails.a());
                Log.i(TAG, "Item price: " + skuDetails.b());
                this.skuDetails.add(skuDetails);
            }
            if (listener != null) {
                listener.onSkuDetailsReceived(list);
            }
        }
    }

    public static void onAcknowledged(BillingResult y) {
        if (y.a() == 0) {
            // The purchase has been acknowledged
            Log.d(TAG, "Billing acknowledged");
        }
    }

    @Override
    public void a(BillingResult y, List<Purchase> list) {
        if (y.a() == 0 && list != null) {
            processPurchases(list);
        } else if (y.a() == 1) {
            // Handle a user canceling the purchase flow
            Log.i(TAG, "The user canceled the purchase process!");
        } else {
            // Purchase failed with another error code
            Log.e(TAG, "Some other error happened during the purchase process!");
        }

    }

    public final Purchase handlePurchase(Purchase purchase) {
        // 1 = purchased, 2 = pending, 0 = unspecified
        if (purchase.b() == 1) {
            List productIds = purchase.e();
            if (!purchase.f()) {
                AcknowledgeParams acknowledgeParams = AcknowledgeParams.b().b(purchase.c()).a();
                billingClient.a(acknowledgeParams, y -> BillingManager.onAcknowledged(y));
            }

            for (Object productIdObject : productIds) {
                String productId = (String) productIdObject;
                if (productId.compareTo(removeAdsSkuId) == 0) {
                    setPurchased(true);
                    if (listener != null) {
                        listener.onPurchasesRestored();
                    }
                }
            }
        } else {
            if (purchase.b() == 2) {
                Log.d(TAG, "Purchase state pending for purchase, at the moment, we do not support this state");
            } else if (purchase.b() == 0) {
                Log.d(TAG, "Purchase state unspecified");
            }
            purchase = null;
        }
        return purchase;
    }

    public final void processPurchases(List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            purchase = handlePurchase(purchase);
            if (purchase != null) purchases.add(purchase);
        }

        if (listener != null) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    public void connect() {
        if (connectionState != ConnectionState.Connected) {
            connectionState = ConnectionState.TryToConnect;
            billingClient.g(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult y) {
                    connectionState = ConnectionState.Connected;
                    if (y.a() == 0) {
                        SkuDetailsParams skuDetailsParams = SkuDetailsParams.c().c("inapp").b(skuList).a();
                        billingClient.f(skuDetailsParams, acknowledgeListener);

                        billingClient.e("inapp", purchaseListener);
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Retry a limited number of times before giving up
                    if (connectionAttempts < 2 && connectionState == ConnectionState.TryToConnect) {
                        connectionAttempts++;
                        connectionState = ConnectionState.TryToConnect;
                        connect();
                    } else {
                        connectionAttempts = 0;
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
        this.connectionState = ConnectionState.Disconnected;
        billingClient.b();
    }

    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.a().b(skuDetails).a();
        BillingResult y = billingClient.c(activity, billingFlowParams);
        if (y.a() == 0) {
            Log.d(TAG, "Purchase process started successfully");
        } else if (y.a() == 1) {
            Log.d(TAG, "Purchase process canceled by user");
        } else if (y.a() == 2) {
            Log.d(TAG, "Purchase service unavailable");
        } else if (y.a() == 3) {
            Log.d(TAG, "Purchase failed - billing uavailable");
        } else if (y.a() == 4) {
            Log.d(TAG, "Purchase failed - item unavaiable");
        } else if (y.a() == 5) {
            Log.d(TAG, "Purchase failed - developer error");
        } else if (y.a() == 6) {
            Log.d(TAG, "Purchase failed - error");
        } else if (y.a() == 7) {
            Log.d(TAG, "Purchase failed - user already owns the item");
        } else if (y.a() == 8) {
            Log.d(TAG, "Purchase failed - item not owned");
        } else if (y.a() == -1) {
            Log.d(TAG, "Purchase failed - service disconnected");
        } else if (y.a() == -2) {
            Log.d(TAG, "Purchase failed - feature not supported");
        } else if (y.a() == -3) {
            Log.d(TAG, "Purchase failed - service timeout");
        }
    }

    public final void setPurchased(boolean purchased) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = defaultPrefs.edit();

        editor.putBoolean(activity.getApplicationContext().getString(R.string.pref_key_purchased_version), purchased);

        editor.apply();
    }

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
