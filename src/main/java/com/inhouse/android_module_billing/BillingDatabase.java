/*
 * Room database holding the purchase and SKU detail tables at schema version 1, with no schema
 * export. Room generates the bodies of the two abstract DAO getters.
 */
package com.inhouse.android_module_billing;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.dao.PurchaseDao;
import app.dao.SkuDetailsDao;
import app.model.PurchaseEntity;
import app.model.SkuDetailsEntity;

/** The billing store: purchases and product details that BillingManager reads. */
@Database(entities = {PurchaseEntity.class, SkuDetailsEntity.class}, version = 1, exportSchema = false)
public abstract class BillingDatabase extends RoomDatabase {
    public abstract PurchaseDao getPurchaseDao();

    public abstract SkuDetailsDao getSkuDetailsDao();
}
