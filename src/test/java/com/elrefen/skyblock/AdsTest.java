/*
 * Checks the ad manager's interstitial and rewarded loaders under Robolectric, reading their
 * private fields by reflection. It covers showing and reloading, how far failed loads retry, what
 * the engine hears about rewarded ads, and how the stored consent status sets each loader's npa
 * value.
 */
package com.elrefen.skyblock;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;

/** Interstitial and rewarded ads, and the consent answer that sets npa. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void showAdsTracksItsEventShowsTheInterstitialAndLoadsTheNext() {
        mActivity activity = Start.launch().get();
        // An interstitial is already loaded once launch returns.
        InterstitialAd ad = getField(getField(mActivity.adManager, "interstitialAds"), "interstitialAd");
        assertTrue(ad.isLoaded());
        ad.setImmersiveMode(false);
        assertFalse(getField(getField(ad, "a"), "immersiveMode"));

        new myNDK((GLView) activity.glSurfaceView, activity).ShowAds();
        // Runs only the first posted task, so the state between showing and reloading can be
        // checked: the ad is shown and unloaded and its event is queued, then idling loads the
        // next one.
        shadowOf(getMainLooper()).runOneTask();
        assertFalse(ad.isLoaded());
        assertTrue(mActivity.adHandler.hasMessages(2, AppConfig.getInstance().showAdsEvent));
        Start.idle();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void rewardedAdRewardsTheAskedIndexAndReportsItsCloseAndTheNextLoad() {
        mActivity activity = Start.launch().get();
        myNDK engine = new myNDK((GLView) activity.glSurfaceView, activity);
        Engine.clear();
        engine.ShowRewardAds(2);
        Start.idle();
        // The asked index 2 appears in the first argument of one call only; the other calls carry
        // -1 there and report through the second argument.
        assertEquals(asList("nativeRewardAds(-1, -1)", "nativeRewardAds(2, -1)", "nativeRewardAds(-1, 0)",
                "nativeRewardAds(-1, 1)"), asList(Engine.calls()));
    }

    @Test
    public void consentAnswerSetsNpaOnBothLoadersAndOnlyPersonalizedConsentClearsIt() {
        Start.launch();
        // Without a personalized answer, both loaders get npa "1".
        assertEquals("1", ((InterstitialAds) getField(mActivity.adManager, "interstitialAds")).npaValue);
        assertEquals("1", ((RewardedAds) getField(mActivity.adManager, "rewardedAds")).npaValue);

        // The consent status is shared state, so it is reset to UNKNOWN in finally for the tests
        // that follow.
        ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.PERSONALIZED);
        try {
            Start.launch();
            assertEquals("0", ((InterstitialAds) getField(mActivity.adManager, "interstitialAds")).npaValue);
            assertEquals("0", ((RewardedAds) getField(mActivity.adManager, "rewardedAds")).npaValue);
        } finally {
            ConsentInformation.getInstance(null).setConsentStatus(ConsentStatus.UNKNOWN);
        }
    }

    @Test
    public void failedInterstitialLoadIsRetriedOnceUntilTheNextShow() {
        mActivity activity = Start.launch().get();
        InterstitialAds ads = new InterstitialAds(activity, activity, null);
        Object network = getField(getField(ads, "interstitialAd"), "a");
        AdListener listener = getField(network, "listener");

        Object request = getField(network, "request");
        // The first failure sends a new request, while a second failure in a row does not.
        listener.onAdFailedToLoad(3);
        assertNotSame(request, getField(network, "request"));
        request = getField(network, "request");
        listener.onAdFailedToLoad(3);
        assertSame(request, getField(network, "request"));

        // Showing an ad re-arms the single retry, so the next failure requests again.
        ads.showAd(true);
        request = getField(network, "request");
        listener.onAdFailedToLoad(3);
        assertNotSame(request, getField(network, "request"));
    }

    @Test
    public void rewardedLoadsStopAtFiveUntilOneSucceedsAndNothingShowsUnloaded() {
        mActivity activity = Start.launch().get();
        List<String> results = new ArrayList<>();
        RewardedAds ads = new RewardedAds(activity, activity, (id, status) -> results.add(id + "," + status));
        // Nothing is reported while no rewarded ad is loaded.
        ads.showWithReward(2);
        assertTrue(results.isEmpty());

        // Five failed loads in a row leave retryCount at 5; after idling the count is back to 0
        // and the last report is "-1,1".
        for (int i = 0; i < 5; i++) ads.onRewardedVideoAdFailedToLoad(3);
        assertEquals(5, ads.retryCount);
        Start.idle();
        assertEquals(0, ads.retryCount);
        assertEquals("-1,1", results.get(results.size() - 1));
    }
}
