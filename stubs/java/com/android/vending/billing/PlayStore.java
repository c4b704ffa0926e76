package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service (version 3), in process: the host registers
 * it for the bind intent. Its products and owned purchases start empty; only a run's or a test's
 * own call adds them. It never pays by itself.
 */
public class PlayStore extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private final Context context;
    private final Map<String, String> products = new LinkedHashMap<>();
    /** sku -> {purchase data, signature, token} */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public PlayStore(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String price, String currencyCode, long priceMicros) throws JSONException {
        // The details hold no title or description, which the Play Store's details include.
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("price_currency_code", currencyCode).put("price_amount_micros", priceMicros).toString());
    }

    /** Makes sku owned, its purchase signed with the run's or test's own key. */
    public void addPurchase(String sku, PrivateKey key) throws JSONException, GeneralSecurityException {
        owned.put(sku, signedPurchase(sku, key));
    }

    /** {purchase data, signature, token} for a purchase of sku signed with key. */
    public static String[] signedPurchase(String sku, PrivateKey key) throws JSONException, GeneralSecurityException {
        String token = "token-" + sku;
        // The purchase data holds only productId, purchaseState and purchaseToken, without the
        // orderId, packageName, purchaseTime and developerPayload the Play Store puts in it.
        String data = new JSONObject().put("productId", sku).put("purchaseState", 0).put("purchaseToken", token).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return new String[] {data, Base64.encodeToString(signature.sign(), Base64.NO_WRAP), token};
    }

    public boolean owns(String sku) {
        return owned.containsKey(sku);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) details.add(products.get(sku));
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!products.containsKey(sku)) return response(4);
        if (owned.containsKey(sku)) return response(7);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The type and continuationToken are ignored and every owned purchase comes back in one
        // bundle with no continuation token, where the Play Store's service can split a long list
        // across calls.
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            skus.add(purchase.getKey());
            data.add(purchase.getValue()[0]);
            signatures.add(purchase.getValue()[1]);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
            if (it.next()[2].equals(purchaseToken)) {
                it.remove();
                return 0;
            }
        }
        return 8;
    }
}
