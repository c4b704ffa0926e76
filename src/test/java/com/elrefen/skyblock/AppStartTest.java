/*
 * Checks how the game activity starts: the window and views set up in onCreate, the first engine
 * calls, the delayed permission request and the first ad loads, and when nativeInit runs relative
 * to the permission answer and the GL surface. Call counts come from Start.count over the engine
 * log.
 */
package com.elrefen.skyblock;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import engine.Engine;

/** The start, engine init and frames. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheGameFullScreenAndStartsItsParts() {
        Engine.clear();
        // Only create runs here, so the assertions cover what onCreate alone does.
        mActivity activity = Robolectric.buildActivity(mActivity.class).create().get();

        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertSame(activity.findViewById(R.id.boite), mActivity.editText);
        assertSame(activity.findViewById(R.id.surfaceviewclass), activity.glSurfaceView);
        assertTrue(mActivity.adHandler.hasMessages(2, AppConfig.getInstance().startEvent));
        assertEquals(asList("foobar()", "nativePermissionGranted(0)"), asList(Engine.calls()));
        assertSame(activity, ReflectionHelpers.getStaticField(FMOD.class, "context"));

        // After 1.5 seconds of looper time the permission request with code 3 is made, an
        // interstitial is loaded and one rewarded load is reported.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        InterstitialAds interstitial = ReflectionHelpers.getField(mActivity.adManager, "interstitialAds");
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(interstitial, "interstitialAd")).isLoaded());
        assertEquals(1, Start.count("nativeRewardAds(-1, 1)"));
    }

    @Test
    public void initAskedBeforeTheSurfaceRunsOnceAndFramesReachTheEngine() {
        mActivity activity = Start.launch().get();
        GLView view = (GLView) activity.glSurfaceView;
        Start.answerPermission(activity, true);
        Start.drawFrames(view, 2);
        // A second surface creation does not repeat the init calls: nativeInit, nativeInit2 and
        // nativeResize each appear once, while each of the two frames renders.
        view.onSurfaceCreated(null, null);
        Start.idle();

        assertEquals(1, Start.count("nativeInit("));
        assertEquals(1, Start.count("nativeInit2("));
        assertEquals(2, Start.count("nativeOpengl(320, 470)"));
        assertEquals(1, Start.count("nativeResize(" + view.getWidth() + ", " + view.getHeight() + ")"));
        assertEquals(2, Start.count("nativeRender()"));
        // The first init also sends the privacy status, a day-reward query and finishes billing
        // setup.
        assertEquals(1, Start.count("nativePrivacyStatue(0)"));
        assertEquals(1, Start.count("nativeGetDayReward()"));
        assertTrue(activity.billingHelper.isSetupDone());
    }

    @Test
    public void initAskedAfterTheSurfaceRunsOnceOnTheNextFrame() {
        mActivity activity = Start.launch().get();
        GLView view = (GLView) activity.glSurfaceView;
        Start.drawFrames(view, 1);
        // Without a permission answer, the frame does not start init.
        assertEquals(0, Start.count("nativeInit("));

        Start.answerPermission(activity, true);
        view.onDrawFrame(null);
        view.onDrawFrame(null);
        // Init runs on the first frame after the answer, and only once over both frames.
        assertEquals(1, Start.count("nativeInit("));
        assertEquals(1, Start.count("nativeInit2("));
    }
}
