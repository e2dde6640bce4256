/*
 * Creates the app-wide services at start, in an order that matters. The billing manager comes
 * first because isPremium reads it, then preferences, then the ad manager, which is told once
 * whether premium holds.
 */
package com.torrolin.babypics;

import android.app.Application;

import ads.AdManager;
import app.billing.BillingManager;
import utils.AppPreferences;

/** The app object every screen reads: the purchase store, the premium check, settings and ads. */
public class BabyPicApplication extends Application {
    public BillingManager billingManager;
    public AppPreferences preferences;
    public AdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        billingManager = BillingManager.getInstance(this);
        preferences = new AppPreferences(this);
        adManager = new AdManager();
        // Evaluated only once, here; a purchase made later does not reach the ad manager through
        // this line.
        adManager.setPremium(isPremium());
    }

    /** The user owns premium: the monthly or the yearly subscription is purchased. */
    public boolean isPremium() {
        // Owning either subscription SKU is enough. The SKU strings come from resources.
        return billingManager.isPurchased(getString(R.string.sku_premium_monthly_subs))
                || billingManager.isPurchased(getString(R.string.sku_premium_yearly_subs));
    }
}
