/*
 * Holds one shared access point to the Room database "BillingDB" and answers purchase checks from
 * an in-memory map. isPurchased queries the purchase DAO only the first time it sees a SKU, and it
 * caches misses too. Later writes through getPurchaseDao() are not seen until clearCache() empties
 * the map.
 */
package app.billing;

import android.content.Context;

import androidx.room.Room;

import app.dao.PurchaseDao;
import app.dao.SkuDetailsDao;
import app.model.PurchaseEntity;

import com.inhouse.android_module_billing.BillingDatabase;

import java.util.HashMap;

public class BillingManager {
    private static BillingManager instance;
    private BillingDatabase database;
    private HashMap<String, Boolean> purchaseCache = new HashMap<>();

    private BillingManager(Context context) {
        // Room normally rejects queries on the main thread; this option lets isPurchased query
        // synchronously wherever it is called.
        database = Room.databaseBuilder(context,
                        BillingDatabase.class, "BillingDB")
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Only the first call's context builds the database; contexts passed on later calls are
     * ignored.
     */
    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }
    public boolean isPurchased(String sku) {
        if (purchaseCache.containsKey(sku)) {
            return purchaseCache.get(sku);
        } else {
            PurchaseEntity purchaseEntity = database.getPurchaseDao().getPurchase(sku);
            boolean isPurchased;
            if (purchaseEntity != null) {
                // Only a quantity of exactly 1 counts, so quantity 2 or 0 gives false, and that
                // false is cached like a missing row.
                isPurchased = purchaseEntity.getQuantity() == 1;
                purchaseCache.put(sku, isPurchased);
            } else {
                isPurchased = false;
                purchaseCache.put(sku, false);
            }
            return isPurchased;
        }
    }
    public void clearCache() {
        purchaseCache.clear();
    }

    public PurchaseDao getPurchaseDao() {
        return database.getPurchaseDao();
    }
    public SkuDetailsDao getSkuDetailsDao() {
        return database.getSkuDetailsDao();
    }
}
