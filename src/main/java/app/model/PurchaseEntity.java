/*
 * Room row for one in-app purchase in table Purchase, keyed by the purchase token. An instance can
 * be filled field by field through the empty constructor and setters, or copied in one step from a
 * billing library Purchase, with the token and developer payload supplied by the caller.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.Purchase;

@Entity(tableName = "Purchase")
public class PurchaseEntity {

    private String orderId;
    private String packageName;
    private int quantity;
    private long purchaseTime;
    private String sku;
    private String productType;


    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    private String accountId;
    private String profileId;
    private String checksum;
    /**
     * The primary key, so it must not be null; two entities with the same token address the same
     * row.
     */
    @PrimaryKey
    @NonNull
    private String purchaseToken;
    private String developerPayload;
    /**
     * Both flags default to false when an instance is built through the empty constructor and they
     * are not set.
     */
    private boolean autoRenewing;
    private boolean acknowledged;
    private String originalJson;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Leaves every field at its Java default (null, 0 or false), including purchaseToken, which as
     * the non-null key must be set before the row is stored.
     */
    public PurchaseEntity(){

    }
    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    /**
     * Copies each value from an accessor call on the given Purchase, except purchaseToken and
     * developerPayload, which come from the arguments so the caller chooses what is stored under
     * the key.
     */
    public PurchaseEntity(Purchase purchase, @NonNull String purchaseToken, String developerPayload) {
        this.orderId = purchase.c();
        this.packageName =purchase.e();
        this.purchaseToken=purchaseToken;
        this.developerPayload=developerPayload;
        this.purchaseTime=purchase.g();
        this.sku=purchase.h();
        this.quantity=purchase.f();
        this.checksum=purchase.b();
        this.autoRenewing=purchase.k();
        this.acknowledged = purchase.l();
        this.originalJson=purchase.d();
        this.productType=purchase.i();
        // The two ids are read through purchase.a(); any exception there is printed and swallowed,
        // leaving accountId and profileId null while every field set above is kept.
        try {
            this.accountId=purchase.a().a();
            this.profileId=purchase.a().b();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public String getChecksum() {
        return checksum;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getProductType() {
        return productType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

}
