/*
 * Drives the activity's in-app billing under Robolectric against the store that Start.launch
 * binds, and checks what the billing code reports by reading the engine's call record. Purchases
 * are signed with keys made per test, so a test chooses whether a signature matches the helper's
 * public key or not. Start.launch and the app's init also write to the record, so tests call
 * Engine.clear() just before the step whose calls they count.
 */
package com.elrefen.skyblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.PlayStore;
import com.elrefen.skyblock.billing.BillingHelper;
import com.elrefen.skyblock.billing.IabResult;
import com.elrefen.skyblock.billing.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import engine.Engine;

/** In-app purchases and the billing helper's rules. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Each call makes a new RSA pair, so two calls give unrelated keys; the helper test relies on
     * that to sign the coins purchase with one key and give the helper another.
     */
    private static KeyPair keys() throws Exception {
        return KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /**
     * The public key's X.509 encoding as one Base64 line, the form the BillingHelper constructor
     * takes here.
     */
    private static String publicKey(KeyPair keys) {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The app after its init, the store holding the premium product. */
    private static mActivity initialised(BillingHelper helper) throws Exception {
        // Start.launch creates Start.store, so the product can only be added after it and before
        // the permission answer and first frame, after which the first test finds the price
        // report.
        mActivity activity = Start.launch().get();
        Start.store.addProduct(mActivity.premiumSku, "0,99 €", "EUR", 990000);
        // Null keeps the activity's own helper; a given helper replaces it before init runs.
        if (helper != null) activity.billingHelper = helper;
        Start.answerPermission(activity, true);
        Start.drawFrames((GLView) activity.glSurfaceView, 1);
        return activity;
    }

    @Test
    public void initSendsPricesAndPremiumStateAndStoreUpdatesAskAgain() throws Exception {
        mActivity activity = initialised(null);
        // The expected string is the currency, eleven copies of the price joined by ", " in
        // brackets, eleven copies of 990000 in brackets, then 0.
        assertEquals(1, Start.count("nativeInappSymbole(EUR, [" + String.join(", ", Collections.nCopies(11, "0,99 €"))
                + "], [" + String.join(", ", Collections.nCopies(11, "990000")) + "], 0)"));
        // 0 here because the store holds no purchase of the premium product.
        assertEquals(1, Start.count("nativeRestoreInApp(0)"));

        // Cleared first so that the counts of 1 below come only from the query that the broadcast
        // starts.
        Engine.clear();
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Start.idle();
        assertEquals(1, Start.count("nativeInappSymbole("));
        assertEquals(1, Start.count("nativeRestoreInApp(0)"));
    }

    @Test
    public void purchasesOpenTheStoreScreenAndAnUnverifiedResultGrantsNothing() throws Exception {
        mActivity activity = initialised(null);
        Start.store.addProduct("x", "1,99 €", "EUR", 1990000);
        myNDK engine = new myNDK((GLView) activity.glSurfaceView, activity);
        Engine.clear();

        engine.ShowInApp(0);
        Start.idle();
        ShadowActivity.IntentSenderRequest premium = shadowOf(activity).getLastIntentSenderRequest();
        // The premium purchase is launched with request code 13001, which the result below reuses.
        assertEquals(13001, premium.requestCode);
        // Signed with a key unrelated to the activity's helper, so the result fails verification
        // and the record stays empty.
        String[] purchase = PlayStore.signedPurchase(mActivity.premiumSku, keys().getPrivate());
        activity.onActivityResult(13001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]));
        Start.idle();
        assertEquals(0, Engine.calls().length);

        engine.OpengInApp("x");
        Start.idle();
        // A different request object shows that buying "x" launched a new flow, again with code
        // 13001.
        assertNotSame(premium, shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(13001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void ownedPremiumIsRestoredAndOtherOwnedItemsAreConsumed() throws Exception {
        KeyPair keys = keys();
        // Built with the key that signs both purchases below, so both verify.
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), publicKey(keys));
        mActivity activity = Start.launch().get();
        Start.store.addPurchase(mActivity.premiumSku, keys.getPrivate());
        Start.store.addPurchase("coins", keys.getPrivate());
        activity.billingHelper = helper;
        Start.answerPermission(activity, true);
        Start.drawFrames((GLView) activity.glSurfaceView, 1);

        // Counted as more than zero, so the test allows the restore to be reported more than once.
        assertTrue(Start.count("nativeRestoreInApp(1)") > 0);
        assertEquals(0, Start.count("nativeRestoreInApp(0)"));
        // The non-premium purchase is consumed and reported, and the store then no longer owns it,
        // while premium stays owned.
        assertEquals(1, Start.count("nativeInappConsummed(coins, 0)"));
        assertFalse(Start.store.owns("coins"));
        assertTrue(Start.store.owns(mActivity.premiumSku));
    }

    @Test
    public void helperRefusesBadSignaturesOtherRequestCodesAndASecondAsyncCall() throws Exception {
        mActivity activity = Start.launch().get();
        Start.store.addProduct("gem", "1 €", "EUR", 1000000);
        Start.store.addPurchase("coins", keys().getPrivate());
        BillingHelper helper = new BillingHelper(activity, publicKey(keys()));
        helper.startSetup(result -> { });
        Start.idle();

        List<IabResult> purchases = new ArrayList<>();
        helper.launchPurchaseFlow(activity, "gem", 13001, (result, purchase) -> purchases.add(result), "");
        // The purchase flow is still open, so a second async operation throws.
        assertThrows(BillingHelper.BillingException.class, () -> helper.queryInventoryAsync(null));
        // A request code other than the flow's is not handled and gives false.
        assertFalse(helper.handleActivityResult(13002, Activity.RESULT_CANCELED, null));
        // The matching code is handled; a cancel ends the flow with a failed result, which frees
        // the helper for the query.
        assertTrue(helper.handleActivityResult(13001, Activity.RESULT_CANCELED, null));
        assertTrue(purchases.get(0).isFailure());

        Inventory[] inventory = new Inventory[1];
        helper.queryInventoryAsync((result, owned) -> inventory[0] = owned);
        Start.idle();
        // The coins purchase was signed with a key other than the helper's, so the inventory
        // leaves it out.
        assertNull(inventory[0].getPurchase("coins"));
    }

    @Test
    public void setupFailsWhenNoStoreAnswers() {
        // No bind intent is registered in this test, so setup gets no service and fails.
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), "");
        IabResult[] setup = new IabResult[1];
        helper.startSetup(result -> setup[0] = result);
        Start.idle();
        assertTrue(setup[0].isFailure());
        assertFalse(helper.isSetupDone());
    }
}
