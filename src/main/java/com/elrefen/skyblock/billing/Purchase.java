/*
 * Holds one purchase as the raw JSON and signature the store returned, plus the product id,
 * purchase token and state parsed from that JSON. BillingHelper verifies the signature and
 * consumes by token.
 */
package com.elrefen.skyblock.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{

    String itemType;
    /**
     * Kept unchanged because the signature is checked over this exact text.
     */
    String originalJson;
    String signature;
    String sku;
    String token;
    int purchaseState;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
    {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
        // A missing purchaseState reads as 0.
        purchaseState = o.optInt("purchaseState");
    }

    public String getItemType()
    {
        return itemType;
    }

    public String getSku()
    {
        return sku;
    }

    public int getPurchaseState()
    {
        return purchaseState;
    }

    public String getOriginalJson()
    {
        return originalJson;
    }
}
