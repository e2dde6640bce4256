package com.torrolin.babypics;

import android.app.Application;

import app.billing.BillingManager;

/** The app object every screen reads: the purchase store and the premium check. */
public class BabyPicApplication extends Application {
    public BillingManager billingManager;

    @Override
    public void onCreate() {
        super.onCreate();
        billingManager = BillingManager.getInstance(this);
    }

    /** The user owns premium: the monthly or the yearly subscription is purchased. */
    public boolean isPremium() {
        return billingManager.isPurchased(getString(R.string.sku_premium_monthly_subs))
                || billingManager.isPurchased(getString(R.string.sku_premium_yearly_subs));
    }
}
