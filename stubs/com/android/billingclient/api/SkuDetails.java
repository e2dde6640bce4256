// Stand-in for Play Billing's SkuDetails (the billing library is not served here): product details read
// from their JSON, under the one-letter getters SkuDetailsEntity calls, each returning what its caller stores.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String a() {
        return json.optString("discountMessage");
    }

    public String b() {
        return json.optString("iconUrl");
    }

    public String c() {
        return originalJson;
    }

    public String d() {
        return json.optString("subscriptionPeriod");
    }

    public long e() {
        return json.optLong("introductoryPriceAmountMicros");
    }

    public int f() {
        return json.optInt("introductoryPriceCycles");
    }

    public String g() {
        return json.optString("introductoryPricePeriod");
    }

    public String i() {
        return json.optString("introductoryPrice");
    }

    public long j() {
        // Reads freeTrialPeriod as a number, but Play Billing's getFreeTrialPeriod returns it as
        // period text such as P7D, which optLong turns into 0 here.
        return json.optLong("freeTrialPeriod");
    }

    public String k() {
        return json.optString("description");
    }

    public long l() {
        return json.optLong("price_amount_micros");
    }

    public String m() {
        return json.optString("price_currency_code");
    }

    public String n() {
        return json.optString("productId");
    }

    public String o() {
        return json.optString("price");
    }

    public String p() {
        return json.optString("subscriptionGroup");
    }

    public String q() {
        return json.optString("title");
    }
}
