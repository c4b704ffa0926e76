/*
 * Parses one JSON item-details string from the billing service into a product id, display price,
 * currency code and micro-unit price, all kept as strings.
 */
package com.elrefen.skyblock.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo
{

    String sku;
    String price;
    String currencyCode;
    String priceMicros;

    /**
     * Keys that are missing become empty strings through optString; malformed JSON throws
     * JSONException.
     */
    public ProductInfo(String jsonSkuDetails) throws JSONException
    {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
        currencyCode = o.optString("price_currency_code");
        priceMicros = o.optString("price_amount_micros");
    }

    public String getSku()
    {
        return sku;
    }

    public String getPrice()
    {
        return price;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public String getPriceMicros()
    {
        return priceMicros;
    }
}
