// Stand-in for Play Billing's BillingClient (the billing service is not rebuilt here): it answers every
// purchase flow as not paid (billing unavailable, no purchases), so nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    /** Gets the outcome of a purchase flow: a response code and the purchases made, or null. */
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Starts buying sku; here the answer is always "not paid". */
    public void launchBillingFlow(Activity activity, String sku) {
        // The answer arrives synchronously inside this call, unlike Play Billing, whose listener
        // is called later once its purchase screen closes.
        if (listener != null)
            listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
    }

    /** After this no answer is delivered. */
    public void endConnection() {
        listener = null;
    }
}
