/*
 * Room row for one purchasable product in table SkuDetails, keyed by its sku string. The
 * constructor taking a billing library SkuDetails copies sixteen of the eighteen fields from it.
 * type and originalPrice are left null there and are filled only through their setters. Every
 * private field has a public getter and setter, which is how Room reads and writes the columns.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.SkuDetails;

@Entity(tableName = "SkuDetails")
public class SkuDetailsEntity {

    /**
     * Not set by the SkuDetails constructor; only setType fills it.
     */
    private String type;

    private String description;

    /**
     * priceAmountMicros and introPriceAmountMicros are longs, while price and introPrice are
     * strings; the constructor fills each of these from a separate accessor call.
     */
    private long priceAmountMicros;

    private String priceCurrencyCode;

    /**
     * Primary key; it must be non-null, and storing a second entity with the same sku targets the
     * same row.
     */
    @PrimaryKey
    @NonNull
    private String sku;

    /**
     * Not set by the SkuDetails constructor, so it stays null unless setOriginalPrice is called.
     */
    private String originalPrice;

    private String price;
    private String iconUrl;
    private long introPriceAmountMicros;
    private String  subscriptionPeriod;
    private String introPricePeriod;
    private int introPriceCycles;
    private String subscriptionGroup;


    private String discountMessage;
    private String introPrice;
    /**
     * Kept as a long while the other period fields are strings, so its setter and getter take and
     * return long.
     */
    private long freeTrialPeriod;

    private String title;

    private String originalJson;

    /**
     * Leaves every field at its Java default; sku must then be set before the row is stored, as it
     * is the non-null key.
     */
    public SkuDetailsEntity(){

    }
    /**
     * Each assignment copies the result of one SkuDetails accessor call into one field; no field
     * is derived from another.
     */
    public SkuDetailsEntity(SkuDetails skuDetails){
        this.sku = skuDetails.n();
        this.title = skuDetails.q();
        this.description = skuDetails.k();
        this.priceAmountMicros = skuDetails.l();
        this.priceCurrencyCode = skuDetails.m();
        this.price = skuDetails.o();
        this.iconUrl=skuDetails.b();
        this.introPriceAmountMicros=skuDetails.e();
        this.introPricePeriod=skuDetails.g();
        this.subscriptionPeriod = skuDetails.d();
        this.introPriceCycles = skuDetails.f();
        this.subscriptionGroup = skuDetails.p();
        this.discountMessage = skuDetails.a();
        this.introPrice = skuDetails.i();
        this.freeTrialPeriod = skuDetails.j();
        this.originalJson = skuDetails.c();
    }

    public void setFreeTrialPeriod(long freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * Changing sku changes which row this entity maps to, since sku is the primary key.
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDiscountMessage() {
        return discountMessage;
    }


    public String getIconUrl() {
        return iconUrl;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public long getIntroPriceAmountMicros() {
        return introPriceAmountMicros;
    }

    public int getIntroPriceCycles() {
        return introPriceCycles;
    }

    public String getIntroPricePeriod() {
        return introPricePeriod;
    }

    public String getIntroPrice() {
        return introPrice;
    }

    public long getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscriptionGroup() {
        return subscriptionGroup;
    }


    public String getTitle() {
        return title;
    }



    public void setDiscountMessage(String discountMessage) {
        this.discountMessage = discountMessage;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setIntroPriceAmountMicros(long introPriceAmountMicros) {
        this.introPriceAmountMicros = introPriceAmountMicros;
    }

    public void setIntroPriceCycles(int introPriceCycles) {
        this.introPriceCycles = introPriceCycles;
    }

    public void setIntroPricePeriod(String introPricePeriod) {
        this.introPricePeriod = introPricePeriod;
    }

    public void setIntroPrice(String introPrice) {
        this.introPrice = introPrice;
    }
}
