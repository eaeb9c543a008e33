package com.dorvelor.biorhythm.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dorvelor.biorhythm.R;

import java.util.List;

import unnamed.BillingManager;
import unnamed.ThemeUtils;

/**
 * This class manages the in app purchases in the activity_upgrades.xml layout. This class uses an
 * instance of Billing Manager to manage the connection with the billing library.
 */
public class UpgradesActivity extends AppCompatActivity implements BillingManager.BillingListener {

    /**
     * Tag for every log line in this activity.
     */
    public static final String LOG_TAG = UpgradesActivity.class.getSimpleName();

    /**
     * The purchase flow is launched only while this is false. It becomes true when a purchase of
     * the remove-ads SKU is seen, and false again when a purchase list without it arrives.
     */
    public boolean adsRemoved;
    public UpgradeElementButtonView removeAdsButton;

    public BillingManager billingHelper;

    //UI
    public ProgressBar progressBar;

    //Billing
    public boolean billingConnected;
    /**
     * Null means the listener has not delivered this list yet. checkBillingState treats null as
     * still pending and keeps polling.
     */
    public List<SkuDetails> skuDetailsList;
    public List<Purchase> purchaseList;

    //Retry mechanism for checking the billing state.
    public final Handler handler = new Handler();
    /**
     * Counts only the polls made while disconnected. onResume resets it to 0.
     */
    public int retryCount;
    public Runnable retryRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingConnected = false;
        setContentView(R.layout.activity_upgrades);
        ThemeUtils.applyTheme(this);
        removeAdsButton = findViewById(R.id.switchRemoveAds);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts from the stored purchase flag, or the resource default if none is stored. The
        // button shows this until the billing service reports real purchases.
        adsRemoved = sharedPref.getBoolean(getString(R.string.pref_key_purchased_version), getResources().getBoolean(R.bool.pref_purchesed_version));
        setRemoveAdsChecked(adsRemoved);

        //Create new billing helper and assign UpgradesActivity as Listener for billing changes.
        billingHelper = new BillingManager(this, this);
        // The connection result arrives later through onConnected/onDisconnected. billingConnected
        // stays false until then.
        billingHelper.connect();
    }

    //Cleaning up
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the connect() in onCreate.
        billingHelper.disconnect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused. onResume posts a fresh runnable and resets the counter.
        handler.removeCallbacks(retryRunnable);
    }

    //Starting retry mechanism
    @Override
    public void onResume() {
        super.onResume();
        progressBar = findViewById(R.id.progressBarDataLoader);
        // A new Runnable is created on each resume. onPause removes callbacks by this reference,
        // so the posted instance and this field must stay the same object.
        retryRunnable = this::checkBillingState; //Method reference to lambda expression without parameters.
        retryCount = 0;
        progressBar.setIndeterminate(true);
        // The first check runs 1.5 s after resume.
        handler.postDelayed(retryRunnable, 1500L);
    }


    /**
     * Checks the state of connection to billing service and interaction by reading the
     * fields of this class. There are 4 main phases:
     * 1. Connection to billing service
     * 2. Query sku detail list
     * 3. Query purchases
     * 4. Showing data to user if 2 and 3 succeeded
     * The value of billingConnected is changed in this class by the listener methods namely
     * onDisconnected(), when disconnected from billing service and onConnected when connected to
     * billing service.
     * The value of purchaseList is changed by listener method onPurchasesUpdated()
     * The value of skuDetailList is changed by listener method onSkuDetailsReceived()
     */
    private void checkBillingState(){

        // When true, another check is posted 1.5 s later.
        boolean repeat;
        if (billingConnected){
            boolean skuSuccessful = false;
            boolean queryPurchasesSuccessful = false;
            Log.d(LOG_TAG, "Billing Service seems to be connected - Check purchasable products and purchases");
            if (skuDetailsList!= null){
                Log.d(LOG_TAG, "Billing Service seems to be connected - Purchasable products seem to be queried");
                showSkuDetails(skuDetailsList);
                skuSuccessful = true;
            }
            if (purchaseList!= null){
                Log.d(LOG_TAG, "Billing Service seems to be connected - Purchased products seem to be queried");
                processPurchases(purchaseList);
                queryPurchasesSuccessful = true;
            }
            // While connected, polling continues until both lists have arrived, and retryCount is
            // not used in this branch.
            repeat = !(skuSuccessful && queryPurchasesSuccessful);
        } else {
            // The counter goes 0 to 10 over 11 disconnected checks, and the 12th check stops. That
            // is about 12 × 1.5 s = 18 s after resume when never connected.
            if (retryCount > 10){
                Log.d(LOG_TAG, "Failed to connect BillingService - Stop retry");
                Toast.makeText(getApplicationContext(), "failure to conntect", Toast.LENGTH_SHORT).show();
                repeat = false;
            } else {
                Log.d(LOG_TAG, "Billing Service seems to be disconnected - Retry Counter + 1 and waiting");
                retryCount++;
                repeat = true;
            }

        }
        if (repeat) {
            progressBar.setIndeterminate(true);
            handler.postDelayed(retryRunnable, 1500L);
        } else {
            // A determinate bar marks the end of polling, whether the data arrived or polling gave
            // up.
            progressBar.setIndeterminate(false);
        }
    }

    /**
     * Processes the button to buy Remove Ads.
     */
    public final void enableRemoveAdsButton(){
        // Unchecked, activated and clickable is the state in which a purchase can start.
        if (removeAdsButton != null){
            removeAdsButton.setChecked(false);
            removeAdsButton.setActivated(true);
            removeAdsButton.setClickable(true);
        }
    }

    /**
     * Checked or not, the button stays inactive and not clickable, so no purchase can start from
     * it.
     */
    public final void setRemoveAdsChecked(boolean checked){
        if (removeAdsButton != null){
            removeAdsButton.setChecked(checked);
            removeAdsButton.setActivated(false);
            removeAdsButton.setClickable(false);
        }
    }

    /**
     * Loops through SKU details to show product information. Is called, when SKU details changed,
     * bc product information might have changed to.
     */
    public final void showSkuDetails(final @Nullable List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                Log.d(LOG_TAG, "Inventory Item: " + skuDetails.getSku());
                Log.d(LOG_TAG, "Item Title: " + skuDetails.getTitle());
                Log.d(LOG_TAG, "Item Description: " + skuDetails.getDescription());
                Log.d(LOG_TAG, "Item price: " + skuDetails.getPrice());
                // compareTo == 0 is plain string equality. Only the matching entry fills the
                // button and gives it the SkuDetails used by the purchase flow.
                if (sku.compareTo(BillingManager.removeAdsSkuId) == 0){
                    removeAdsButton.setSkuDetails(skuDetails);
                    removeAdsButton.setHeadlineText(skuDetails.getTitle());
                    removeAdsButton.setItemPrice(skuDetails.getPrice());
                    removeAdsButton.setDescriptionText(skuDetails.getDescription());
                }
            }
        }
    }

    /**
     * Processes all Purchases. Is called, when PurchaseList is changed.
     */
    public final void processPurchases(final @Nullable List<Purchase> purchases) {
        if (purchases != null) {
            boolean adRemovePurchased = false;
            for (Purchase purchase : purchases) {
                // Purchase state 1 means purchased.
                if (purchase.getPurchaseState() == 1) {
                    List<String> ownedSkus = purchase.getSkus();
                    for (String ownedSku : ownedSkus) {
                        if (ownedSku.compareTo(BillingManager.removeAdsSkuId) == 0){
                            adRemovePurchased = true;
                        }
                     }

                }
            }
            // An empty list counts as not purchased and re-enables the button. A null list leaves
            // the state untouched.
            if (adRemovePurchased){
                onPurchasesRestored();
            } else {
                enableRemoveAdsButton();
                adsRemoved = false;
            }
        }
    }

    //Listener methods - Events happen, when the state of billing is changed.
    @Override
    public void onConnected() {
        //Change state of connection to connected
        billingConnected = true;
    }

    @Override
    public void onDisconnected() {
        // The toast appears only if no connection was ever made, for example a failed first
        // connect. A drop after a successful connect is silent.
        if(!billingConnected){
            Toast.makeText(this, "There seems to be an error in the billing service or no internet connection!", Toast.LENGTH_SHORT).show();
        }
        billingConnected = false;
    }

    @Override
    public void onSkuDetailsReceived(List<SkuDetails> skuDetailsList) {
        //Update state of skuDetails and call processing.
        this.skuDetailsList = skuDetailsList;
        // Shown here at once and again by the next poll, so showSkuDetails must tolerate being
        // repeated.
        showSkuDetails(skuDetailsList);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchasesList) {
        //Update state of purchasesList and call processing.
        this.purchaseList = purchasesList;
        // Like the SKU details, purchases are processed both here and by the polling check.
        processPurchases(purchasesList);
    }


    /**
     * Called, if the restore has been successful and any purchases are restored from google play.
     */
    @Override
    public void onPurchasesRestored() {
        adsRemoved = true;
        setRemoveAdsChecked(adsRemoved);
    }

    //OnClick listener for the remove ads button.

    public void onRemoveAdsBuyedClicked(View view) {
        if (view.getId() == R.id.switchRemoveAds) {
            try {
                if(!adsRemoved){
                    Log.d(LOG_TAG, "removing ads");
                    // Relies on the SkuDetails stored by showSkuDetails. An IllegalStateException
                    // from the flow is turned into a toast below.
                    billingHelper.launchPurchaseFlow(this, removeAdsButton.getSkuDetails());
                }
            } catch (IllegalStateException e){
                Log.d(LOG_TAG, e.getMessage());
                Toast.makeText(this, getString(R.string.txt_toast_can_not_complete_purchase_flow), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
