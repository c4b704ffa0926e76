package com.elrefen.skyblock;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.vending.billing.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import engine.Engine;

/**
 * The start: launches mActivity under Robolectric as a phone would, with the Play Store stand-in
 * answering the billing bind intent, does the GL thread's part, answers the storage permission
 * prompt and prints the engine stand-in's record. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static PlayStore store;

    /** The host's part: registers a new Play Store stand-in, then launches mActivity. */
    static ActivityController<mActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        store = new PlayStore(app);
        Intent bind = new Intent(PlayStore.BIND_ACTION).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        Engine.clear();
        return Robolectric.buildActivity(mActivity.class).setup();
    }

    /** The user answers the storage permission prompt that the activity shows after its delay. */
    static void answerPermission(mActivity activity, boolean grant) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        if (grant) shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** The GL thread's part: the surface is created and sized, then frames are drawn. */
    static void drawFrames(GLView view, int frames) {
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        for (int i = 0; i < frames; i++) view.onDrawFrame(null);
        shadowOf(getMainLooper()).idle();
    }

    /** How many calls in the engine's record start with prefix. */
    static long count(String prefix) {
        return Arrays.stream(Engine.calls()).filter(call -> call.startsWith(prefix)).count();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        mActivity activity = launch().get();
        store.addProduct(mActivity.premiumSku, "0,99 €", "EUR", 990000);
        answerPermission(activity, true);
        drawFrames((GLView) activity.glSurfaceView, 3);
        for (String call : Engine.calls()) System.out.println(call);
    }
}
