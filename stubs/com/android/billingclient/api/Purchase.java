// Stand-in for Play Billing's Purchase (the billing library is not served here): a purchase read from
// its JSON, under the one-letter getters PurchaseEntity calls, each returning what its caller stores.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** Account identifiers, or null when the purchase has none. */
    public AccountIdentifiers a() {
        String account = json.optString("obfuscatedAccountId", null);
        String profile = json.optString("obfuscatedProfileId", null);
        return account == null && profile == null ? null : new AccountIdentifiers(account, profile);
    }

    /** Checksum: the signature of the purchase data. */
    public String b() {
        return signature;
    }

    public String c() {
        return json.optString("orderId");
    }

    public String d() {
        return originalJson;
    }

    public String e() {
        return json.optString("packageName");
    }

    /** Purchase state: 0 unspecified, 1 purchased, 2 pending. */
    public int f() {
        return json.optInt("purchaseState", 0);
    }

    public long g() {
        return json.optLong("purchaseTime");
    }

    /** The product (sku) bought. */
    public String h() {
        return json.optString("productId");
    }

    /** Product type: "subs" or "inapp". */
    public String i() {
        return json.optString("type", "inapp");
    }

    public boolean k() {
        return json.optBoolean("autoRenewing");
    }

    public boolean l() {
        return json.optBoolean("acknowledged");
    }
}
