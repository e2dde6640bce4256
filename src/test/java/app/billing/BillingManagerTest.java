/*
 * Checks that isPurchased counts only stored purchases whose quantity is exactly 1; rows with
 * quantity 0 or 2 are stored but still report false.
 */
package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.model.PurchaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Builds each purchase's token from its sku, so every sku gets its own token, and inserts the
     * purchase through the manager's DAO.
     */
    private static void store(BillingManager billing, String sku, int quantity) {
        PurchaseEntity purchase = new PurchaseEntity();
        purchase.setPurchaseToken("token-" + sku);
        purchase.setSku(sku);
        purchase.setQuantity(quantity);
        billing.getPurchaseDao().insert(purchase);
    }

    @Test
    public void onlyAStoredPurchaseWithQuantityOneCounts() {
        Context context = RuntimeEnvironment.getApplication();
        BillingManager billing = BillingManager.getInstance(context);
        // The manager is a shared instance, so its cache is cleared before the first check to drop
        // results from earlier tests.
        billing.clearCache();
        assertFalse(billing.isPurchased("monthly"));

        store(billing, "monthly", 1);
        store(billing, "none", 0);
        store(billing, "pending", 2);
        // Cleared again so isPurchased reads the rows just inserted rather than a cached false.
        billing.clearCache();
        assertTrue(billing.isPurchased("monthly"));
        assertFalse(billing.isPurchased("none"));
        assertFalse(billing.isPurchased("pending"));
    }
}
