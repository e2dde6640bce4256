/*
 * Writes one purchase row with a fixed token and the monthly subscription SKU. Quantity 1 turns
 * premium on and 0 turns it off, and clearing the manager's cache makes the next premium check
 * read the new row.
 */
package com.torrolin.babypics;

import app.model.PurchaseEntity;

/**
 * The test's own purchase. The billing store outlives a test (one BillingManager per process), so every test
 * that buys premium uses this one row of the monthly SKU and takes it back afterwards.
 */
public final class Purchases {
    public static void setPremium(BabyPicApplication app, boolean premium) {
        PurchaseEntity purchase = new PurchaseEntity();
        purchase.setPurchaseToken("test-premium");
        purchase.setSku(app.getString(R.string.sku_premium_monthly_subs));
        purchase.setQuantity(premium ? 1 : 0);
        app.billingManager.getPurchaseDao().insert(purchase);
        app.billingManager.clearCache();
    }
}
