/*
 * Holds product details and purchases, each keyed by SKU. Package-level add methods fill it, and
 * public getters read it.
 */
package com.elrefen.skyblock.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{

    Map<String, ProductInfo> skuDetails;
    Map<String, Purchase> purchases;

    Inventory()
    {
        // Both maps are keyed by SKU, so adding a second purchase or detail with the same SKU
        // replaces the earlier one.
        skuDetails = new HashMap();
        purchases = new HashMap();
    }

    /**
     * Scans purchases only, not skuDetails, and collects the SKUs whose item type equals itemType;
     * an empty list means none matched.
     */
    List<String> getSkusForType(String itemType)
    {
        List<String> skuList = new ArrayList();
        for (Purchase purchase : purchases.values())
        {
            if (purchase.getItemType().equals(itemType))
                skuList.add(purchase.getSku());
        }

        return skuList;
    }

    public Purchase getPurchase(String sku)
    {
        return purchases.get(sku);
    }

    public ProductInfo getSkuDetails(String sku)
    {
        return skuDetails.get(sku);
    }

    public List<Purchase> getAllPurchases()
    {
        // Returns a fresh list, so callers can modify it without touching the map.
        return new ArrayList(purchases.values());
    }

    void addSkuDetails(ProductInfo mProductInfo)
    {
        skuDetails.put(mProductInfo.getSku(), mProductInfo);
    }

    void addPurchase(Purchase purchase)
    {
        purchases.put(purchase.getSku(), purchase);
    }
}
