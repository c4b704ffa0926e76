/*
 * Binds the store's billing service, checks that in-app items are supported, then lists owned
 * items with their prices, starts purchases and consumes items. It checks the RSA signature of
 * each purchase it reads back against a Base64 public key. startSetup must report success before
 * any other operation, because checkSetup rejects calls until setupDone is true. Inventory queries
 * and consumes are posted to a main-thread handler, while a purchase stays open from
 * launchPurchaseFlow until the host activity passes its result to handleActivityResult. All three
 * share the one asyncOperation slot, and dispose unbinds the service and makes pending work return
 * early.
 */
package com.elrefen.skyblock.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3). The async calls answer on the main
 * thread; one runs at a time.
 */
public class BillingHelper
{

    /**
     * Passed as the API version on every service call; setup fails unless the service supports
     * this version for in-app items.
     */
    static final int API_VERSION = 3;
    /**
     * Only inapp items are listed as owned, bought or checked for support; subs is used only to
     * price the extra subscription ids passed to queryInventoryAsync.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    // the store's response codes
    static final int OK = 0;
    /**
     * Store codes double as indexes into STORE_DESCRIPTIONS, so 3 reads as Billing Unavailable.
     */
    static final int BILLING_UNAVAILABLE = 3;
    // the helper's own
    static final int REMOTE_EXCEPTION = -1001;
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int SEND_INTENT_FAILED = -1004;
    static final int USER_CANCELLED = -1005;

    /**
     * Index equals the store code, so only codes 0 through 8 have a text here.
     */
    private static final String[] STORE_DESCRIPTIONS = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item not owned"};
    private static final String[] HELPER_DESCRIPTIONS = {"Remote exception", "Bad response",
            "Signature verification failed", "Send intent failed", "User cancelled"};

    public interface SetupFinishedListener
    {
        void onSetupFinished(IabResult result);
    }

    public interface InventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener
    {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeMultiFinishedListener
    {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** Thrown by an async call while another async operation is still running. */
    public static class BillingException extends Exception
    {
        BillingException(String message)
        {
            super(message);
        }
    }

    /**
     * Kept as the application context, so bindService and unbindService go through the same
     * context whatever activity built the helper.
     */
    private final Context context;
    private final String publicKey;
    /**
     * Posted inventory and consume work runs later on the main thread, even when the call was made
     * from the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * Set in onServiceConnected only when the service answers OK; dispose clears it.
     */
    private boolean setupDone;
    /**
     * Never reset once set; a late connection callback and already posted runnables check it and
     * return without calling their listeners.
     */
    private boolean disposed;
    /**
     * Name of the running async operation, or null when idle; startAsync fills it and endAsync
     * empties it.
     */
    private String asyncOperation;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Paired with purchaseListener; a non-null listener marks the one purchase flow waiting for
     * handleActivityResult.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey)
    {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable)
    {
        debugLogging = enable;
    }

    public boolean isSetupDone()
    {
        return setupDone;
    }

    public static String getResponseDescription(int code)
    {
        // Store codes map directly, for example 3 gives "3:Billing Unavailable".
        if (code >= 0 && code < STORE_DESCRIPTIONS.length)
            return code + ":" + STORE_DESCRIPTIONS[code];
        // Helper codes -1001 to -1005 map by offset: -1003 gives index -1001 - (-1003) = 2,
        // "-1003:Signature verification failed"; anything else, such as 9, gives "9:Unknown".
        if (code <= REMOTE_EXCEPTION && code > REMOTE_EXCEPTION - HELPER_DESCRIPTIONS.length)
            return code + ":" + HELPER_DESCRIPTIONS[REMOTE_EXCEPTION - code];
        return code + ":Unknown";
    }

    /**
     * The answer arrives through onServiceConnected, or straight from this call if binding is
     * refused. Calling it again after a successful setup throws IllegalStateException.
     */
    public void startSetup(final SetupFinishedListener listener)
    {
        if (setupDone)
            throw new IllegalStateException("Billing helper is already set up.");
        connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // If the helper was disposed before the connection arrived, the listener is never
                // called.
                if (disposed)
                    return;
                IabResult result;
                if (binder == null)
                {
                    result = new IabResult(BILLING_UNAVAILABLE, "No billing service answered.");
                }
                else
                {
                    service = IInAppBillingService.Stub.asInterface(binder);
                    try
                    {
                        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                        // Setup counts as done only on OK; any other store code is passed to the
                        // listener unchanged.
                        setupDone = response == OK;
                        result = new IabResult(response, setupDone ? "Setup successful." : "In-app billing not supported.");
                    }
                    catch (RemoteException e)
                    {
                        result = new IabResult(REMOTE_EXCEPTION, "Remote exception while setting up.");
                    }
                }
                logDebug("Setup finished: " + result);
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind to the store's package, so only its service can answer this action.
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            // Nulled so that dispose doesn't unbind a connection that was never bound.
            connection = null;
            // Reported synchronously, before startSetup returns.
            listener.onSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose()
    {
        logDebug("Disposing.");
        setupDone = false;
        // Pending runnables and a late onServiceConnected see this flag and return without calling
        // their listeners.
        disposed = true;
        if (connection != null)
            context.unbindService(connection);
        connection = null;
        service = null;
        purchaseListener = null;
    }

    public void queryInventoryAsync(InventoryFinishedListener listener) throws BillingException
    {
        // Fetches prices, with no extra ids beyond the owned items.
        queryInventoryAsync(true, null, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final InventoryFinishedListener listener) throws BillingException
    {
        // checkSetup throws IllegalStateException before the slot is taken; a busy slot throws the
        // checked BillingException, and in both cases nothing is posted.
        checkSetup("queryInventory");
        startAsync("refresh inventory");
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Returns without endAsync or a listener call if the helper was disposed
                // meanwhile.
                if (disposed)
                    return;
                IabResult result = new IabResult(OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try
                {
                    inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                }
                catch (IabException e)
                {
                    result = e.getResult();
                }
                // The slot is freed before the listener runs, so the listener can start the next
                // async call.
                endAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Makes blocking service calls on the calling thread. Owned items are read first so that their
     * ids get priced along with the extras. Store errors keep the store's code, remote failures
     * become REMOTE_EXCEPTION and unreadable JSON becomes BAD_RESPONSE.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException
    {
        Inventory inventory = new Inventory();
        try
        {
            queryPurchases(inventory);
            if (querySkuDetails)
            {
                querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
            }
        }
        catch (RemoteException e)
        {
            throw new IabException(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        }
        catch (JSONException e)
        {
            throw new IabException(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    private void queryPurchases(Inventory inventory) throws RemoteException, JSONException, IabException
    {
        // Null asks for the first page; each answer may carry a token for the next page, and an
        // empty or missing token ends the loop.
        String continuationToken = null;
        do
        {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != OK)
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are paired by index.
            for (int i = 0; i < data.size(); i++)
            {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i));
                // A purchase that fails verification is left out of the inventory and only logged.
                if (verify(purchase))
                    inventory.addPurchase(purchase);
                else
                    logDebug("Purchase signature verification failed, not added: " + purchase.getSku());
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        }
        while (!TextUtils.isEmpty(continuationToken));
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus) throws RemoteException, JSONException, IabException
    {
        // Starts from the owned ids of this type and appends extras not already present; for
        // example, owned [a] with extras [a, b] queries [a, b].
        ArrayList<String> skus = new ArrayList<String>(inventory.getSkusForType(itemType));
        if (moreSkus != null)
        {
            for (String sku : moreSkus)
            {
                if (!skus.contains(sku))
                    skus.add(sku);
            }
        }
        // With no ids there is nothing to price, so the service is not called.
        if (skus.isEmpty())
            return;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != OK)
            throw new IabException(response, "Error refreshing inventory (querying prices of items).");
        for (String json : details.getStringArrayList("DETAILS_LIST"))
            inventory.addSkuDetails(new ProductInfo(json));
    }

    /**
     * On success the flow keeps the async slot until handleActivityResult sees this request code.
     * Every failure path frees the slot and calls the listener before returning, passing a null
     * purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String payload) throws BillingException
    {
        checkSetup("launchPurchaseFlow");
        startAsync("launchPurchaseFlow");
        IabResult failure;
        try
        {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buy.getInt("RESPONSE_CODE");
            if (response == OK)
            {
                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                // Recorded before the intent starts, so the later activity result can be matched
                // to this flow.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item.");
        }
        catch (IntentSender.SendIntentException e)
        {
            failure = new IabResult(SEND_INTENT_FAILED, "Failed to send intent.");
        }
        catch (RemoteException e)
        {
            failure = new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Also reached when startIntentSenderForResult throws after the listener was stored, so
        // that stored listener is dropped again.
        purchaseListener = null;
        endAsync();
        listener.onPurchaseFinished(failure, null);
    }

    /** True when the result is that of this helper's purchase flow, which it then finishes. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with another request code, or arriving when no flow is open, are left for the
        // caller to handle.
        if (requestCode != purchaseRequestCode || purchaseListener == null)
            return false;
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // The slot and listener are cleared before the outcome is worked out, so the listener can
        // start a new call.
        endAsync();

        IabResult result;
        Purchase purchase = null;
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // A missing RESPONSE_CODE extra counts as OK; a missing data Intent counts as
        // BAD_RESPONSE.
        int response = data == null ? BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", OK);
        // Any result code other than RESULT_OK reads as a cancel, whatever the response code says.
        // For example, RESULT_OK with response 7 yields code 7, and RESULT_OK with OK but no
        // purchase data yields BAD_RESPONSE.
        if (resultCode != Activity.RESULT_OK)
        {
            result = new IabResult(USER_CANCELLED, "Purchase canceled.");
        }
        else if (response != OK || purchaseData == null)
        {
            result = new IabResult(response != OK ? response : BAD_RESPONSE, "Problem purchasing item.");
        }
        else
        {
            try
            {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(OK, "Success");
                // A purchase that fails verification is reported as VERIFICATION_FAILED and passed
                // on as null.
                if (!verify(purchase))
                {
                    result = new IabResult(VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                    purchase = null;
                }
            }
            catch (JSONException e)
            {
                result = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase finished: " + result);
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes each purchase in list order on the main thread; results line up by index with the
     * purchases, and one failure does not stop the rest. An empty list is still posted and yields
     * an empty result list.
     */
    public void consumeAsync(final List<Purchase> purchases, final ConsumeMultiFinishedListener listener) throws BillingException
    {
        checkSetup("consume");
        startAsync("consume");
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (disposed)
                    return;
                List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases)
                {
                    try
                    {
                        // The store identifies the item to consume by its purchase token.
                        int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
                        results.add(new IabResult(response, response == OK ? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku()));
                    }
                    catch (RemoteException e)
                    {
                        results.add(new IabResult(REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku()));
                    }
                }
                endAsync();
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    /** Whether the purchase data is signed with the private half of this helper's public key. */
    boolean verify(Purchase purchase)
    {
        // With no key or no signature the answer is false, without attempting the check.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(purchase.signature))
            return false;
        try
        {
            // The key is decoded and parsed on every call; bad Base64 throws
            // IllegalArgumentException, which is caught below as a failed check.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // The signature covers the exact JSON text as received, taken as UTF-8 bytes.
            signature.update(purchase.originalJson.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.signature, Base64.DEFAULT));
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Unchecked, unlike the BillingException thrown when the slot is busy.
     */
    private void checkSetup(String operation)
    {
        if (!setupDone)
            throw new IllegalStateException("Billing helper is not set up. Can't perform " + operation);
    }

    /**
     * There is a single slot: a second call while one runs throws and leaves the first operation
     * in place.
     */
    private void startAsync(String operation) throws BillingException
    {
        if (asyncOperation != null)
            throw new BillingException("Can't start " + operation + " while " + asyncOperation + " is in progress.");
        asyncOperation = operation;
    }

    private void endAsync()
    {
        asyncOperation = null;
    }

    private void logDebug(String message)
    {
        if (debugLogging)
            Log.d("BillingHelper", message);
    }
}
