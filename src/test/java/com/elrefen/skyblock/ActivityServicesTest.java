/*
 * Runs the game activity under Robolectric and checks, through the string log from Engine.calls(),
 * which native calls each Java-side action makes. The actions cover consent and policy dialogs,
 * analytics events queued on the ad handler, toasts, store links, the storage permission,
 * lifecycle and keys. The last test also checks that destroy releases billing, audio and the
 * callback receiver. Most tests launch the activity with Start.launch(), wrap its GL view in a
 * myNDK and clear the log, so only the calls they trigger are compared.
 */
package com.elrefen.skyblock;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.KeyEvent;

import com.elrefen.skyblock.billing.CallbackReceiver;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

import engine.Engine;

/** Consent and policy dialogs, analytics, toast, store pages, the storage permission, lifecycle and keys. */
@RunWith(RobolectricTestRunner.class)
public class ActivityServicesTest {

    /**
     * Passed as the permission list to onRequestPermissionsResult and grantPermissions.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Clears the log after construction, so assertions see only the calls made afterwards.
     */
    private static myNDK engine(mActivity activity) {
        myNDK engine = new myNDK((GLView) activity.glSurfaceView, activity);
        Engine.clear();
        return engine;
    }

    /** Clicks a button of the dialog on screen, as the user would. */
    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idles so that whatever the click opens, such as a follow-up dialog, is the latest dialog
        // for the next click; the clicked dialog is returned so callers can compare instances.
        Start.idle();
        return dialog;
    }

    @Test
    public void consentIsSavedAndSentAndItsPolicyLeadsBackToIt() {
        mActivity activity = Start.launch().get();
        myNDK engine = engine(activity);
        engine.AskPolicy(0);
        Start.idle();
        // The neutral button on the first consent dialog sends nothing to the engine.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, Engine.calls().length);

        engine.AskPolicy(0);
        Start.idle();
        // Negative on consent opens the policy dialog, positive there opens another dialog, and
        // positive on that one sends the status 1.
        AlertDialog consent = click(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog policy = click(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(consent, policy);
        assertNotSame(policy, click(DialogInterface.BUTTON_POSITIVE));
        assertEquals(asList("nativePrivacyStatue(1)"), asList(Engine.calls()));

        // The static field is reset first, so the 1 sent again can only come from the saved value.
        mActivity.privacyStatus = 0;
        Engine.clear();
        activity.loadPrivacyStatus();
        assertEquals(asList("nativePrivacyStatue(1)"), asList(Engine.calls()));
    }

    @Test
    public void declineAndQuitSavesZeroAndEndsTheApp() {
        mActivity activity = Start.launch().get();
        engine(activity).AskPolicy(1);
        Start.idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the JVM keeps running; checkPermission is
        // emptied so other checks still pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            consent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            // The exit happens in posted work, so the exception surfaces while idling, not during
            // the click.
            assertThrows(SecurityException.class, Start::idle);
        } finally {
            // Restored in finally so later tests run under the previous manager.
            System.setSecurityManager(previous);
        }
        assertEquals(asList("nativePrivacyStatue(0)", "nativePause()"), asList(Engine.calls()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(ReflectionHelpers.getStaticField(FMOD.class, "context"));
        // The saved 0 overrides the 1 written here once loadPrivacyStatus runs.
        mActivity.privacyStatus = 1;
        activity.loadPrivacyStatus();
        assertEquals(0, mActivity.privacyStatus);
    }

    @Test
    public void trackersAndLogStringsReachAnalyticsThroughTheAdHandler() {
        myNDK engine = engine(Start.launch().get());
        engine.Tracker_craft();
        engine.Tracker_game();
        engine.SendLogString("level");
        // All three events are queued as what-2 messages carrying the event as the object; none
        // remain after idling, so each one was handled.
        assertTrue(mActivity.adHandler.hasMessages(2, AppConfig.getInstance().craftEvent));
        assertTrue(mActivity.adHandler.hasMessages(2, AppConfig.getInstance().gameEvent));
        assertTrue(mActivity.adHandler.hasMessages(2, "level"));
        Start.idle();
        assertFalse(mActivity.adHandler.hasMessages(2));
    }

    @Test
    public void showToastShowsTheText() {
        engine(Start.launch().get()).ShowToast("hi");
        Start.idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePagesOpenTheMarketAppOrElseTheWebPage() {
        mActivity activity = Start.launch().get();
        myNDK engine = engine(activity);
        engine.open_markets("com.x");
        Start.idle();
        // Both the given id and the app's own id open market URIs while no app check is made.
        assertEquals("market://details?id=com.x", shadowOf(activity).getNextStartedActivity().getDataString());
        engine.open_market();
        engine.open_td1();
        Start.idle();
        assertEquals("market://details?id=com.elrefen.skyblock", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("market://details?id=com.elrefen.skyblock", shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowApplication app = shadowOf(activity.getApplication());
        // From here, starting an activity that nothing resolves fails, so only the registered
        // https browser can take the link and the web page URL is opened.
        app.checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        engine.open_markets("com.x");
        Start.idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.x",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void askPermissionTellsTheEngineAndAsksAgainWhenDenied() {
        mActivity activity = Start.launch().get();
        myNDK engine = engine(activity);
        engine.AskPermission();
        // Without the permission granted, AskPermission requests it with code 5.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(5, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        engine.AskPermission();
        // The log holds two 0 reports before the denial and the later grant give way to a 1.
        assertEquals(asList("nativePermissionGranted(0)", "nativePermissionGranted(0)", "nativePermissionGranted(1)"),
                asList(Engine.calls()));
    }

    @Test
    public void deniedStartRequestStillInitsAndADeniedCode4AsksAgain() {
        mActivity activity = Start.launch().get();
        Start.answerPermission(activity, false);
        Start.drawFrames((GLView) activity.glSurfaceView, 1);
        // A denied start request still reaches nativeInit once, after two 0 reports.
        assertEquals(2, Start.count("nativePermissionGranted(0)"));
        assertEquals(1, Start.count("nativeInit("));

        activity.onRequestPermissionsResult(4, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(3, Start.count("nativePermissionGranted(0)"));
        // The new request comes after a delay, so 1.5 seconds of looper time pass before checking
        // for code 3.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void lifecycleAndKeysReachTheEngineAndDestroyReleasesServices() {
        ActivityController<mActivity> controller = Start.launch();
        mActivity activity = controller.get();
        Start.answerPermission(activity, true);
        Start.drawFrames((GLView) activity.glSurfaceView, 0);
        engine(activity);

        // Each lifecycle step maps to one native call, in order.
        controller.pause().stop().restart().start().resume();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.onBackPressed();
        // The back press is logged as nativeKeyBack(1) followed by nativeMenu().
        assertEquals(asList("nativePause()", "nativeStop()", "nativeRestart()", "nativeResume()", "nativeMenu()",
                "nativeKeyBack(1)", "nativeMenu()"), asList(Engine.calls()));

        assertTrue(activity.billingHelper.isSetupDone());
        // Destroy nulls the billing helper, clears the audio context and unregisters every
        // CallbackReceiver.
        controller.pause().stop().destroy();
        assertNull(activity.billingHelper);
        assertNull(ReflectionHelpers.getStaticField(FMOD.class, "context"));
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof CallbackReceiver));
    }
}
