package com.jalvofen;

import android.app.Activity;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Asks the billing client whether the remove-ads product is owned. The screens read
 * isAdsDisabled and hide their banner while it is true.
 */
public class InAppBilling implements BillingProcessor.IBillingHandler {

    static final String PRODUCT_REMOVE_ADS = "remove_ads";

    public static boolean isAdsDisabled = false;

    private final Activity activity;
    private BillingProcessor billingProcessor;

    public InAppBilling(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds the billing client. No licence key is passed, so the client checks no signature.
     */
    public void onCreate() {
        billingProcessor = new BillingProcessor(activity, null, this);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (PRODUCT_REMOVE_ADS.equals(productId)) {
            isAdsDisabled = true;
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        isAdsDisabled = billingProcessor.isPurchased(PRODUCT_REMOVE_ADS);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("InAppBilling", "billing error " + errorCode, error);
    }

    @Override
    public void onBillingInitialized() {
        isAdsDisabled = billingProcessor.isPurchased(PRODUCT_REMOVE_ADS);
    }
}
