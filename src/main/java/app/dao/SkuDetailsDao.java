/*
 * Room access to the SkuDetails table: it reads one row by SKU, and its insert replaces any row
 * with a clashing primary key.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.model.SkuDetailsEntity;

@Dao
public interface SkuDetailsDao {
    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM SkuDetails WHERE sku = :sku LIMIT 1")
    SkuDetailsEntity getSkuDetails(String sku);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SkuDetailsEntity skuDetails);
}
