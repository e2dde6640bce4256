/*
 * Room access to the Purchase table: it reads one purchase by SKU and stores one, replacing any
 * row with the same primary key.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.PurchaseEntity;

@Dao
public interface PurchaseDao {
    /**
     * LIMIT 1 yields at most a single row; Room returns null when no row has that SKU.
     */
    @Query("SELECT * FROM Purchase WHERE sku = :sku LIMIT 1")
    PurchaseEntity getPurchase(String sku);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PurchaseEntity purchase);
}
