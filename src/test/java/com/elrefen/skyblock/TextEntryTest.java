/*
 * Checks the text box that mirrors the engine's text and the touch path from the GL view to the
 * engine, both through the engine's call record. Text set by the engine reaches the box after the
 * main looper runs; every later edit, by input connection or key, sends the whole text back as
 * nativeUpdateEditText. The touch tests compare the record line by line with what the view sent
 * for each MotionEvent.
 */
package com.elrefen.skyblock;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import engine.Engine;

/** Text entry and touch. */
@RunWith(RobolectricTestRunner.class)
public class TextEntryTest {

    /**
     * Scans the record from the end, so it gives the latest text report, or null when there is
     * none.
     */
    private static String lastText() {
        String[] calls = Engine.calls();
        for (int i = calls.length - 1; i >= 0; i--) {
            if (calls[i].startsWith("nativeUpdateEditText(")) return calls[i];
        }
        return null;
    }

    private static boolean keyboardShown(mActivity activity) {
        // Reads the soft keyboard's visibility from Robolectric's InputMethodManager shadow.
        return shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible();
    }

    @Test
    public void engineTextIsEditedInTheBoxAndSentBack() {
        mActivity activity = Start.launch().get();
        myNDK engine = new myNDK((GLView) activity.glSurfaceView, activity);
        EditTexte box = mActivity.editText;

        engine.set_text("ab");
        // set_text only takes effect once the main looper runs, so the box is checked after
        // idling.
        Start.idle();
        assertEquals("ab", box.getText().toString());
        assertTrue(keyboardShown(activity));

        // Committing "-c 1" after "ab" gives "abc 1": the minus sign is not kept.
        box.onCreateInputConnection(new EditorInfo()).commitText("-c 1", 1);
        assertEquals("abc 1", box.getText().toString());
        assertEquals("nativeUpdateEditText(abc 1)", lastText());

        box.setSelection(box.length());
        // With the cursor at the end, backspace removes the trailing "1", leaving "abc ".
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("nativeUpdateEditText(abc )", lastText());

        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        // The digit typed by the key pair shows only after the main looper runs.
        Start.idle();
        assertEquals("abc 7", box.getText().toString());
        assertEquals("nativeUpdateEditText(abc 7)", lastText());

        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(keyboardShown(activity));
        engine.Show_keyboard();
        assertTrue(keyboardShown(activity));
        engine.Hide_keyboard();
        assertFalse(keyboardShown(activity));
    }

    @Test
    public void backspaceWithNothingBeforeTheCursorIsConsumedAndDeletesNothing() {
        Start.launch();
        EditTexte box = mActivity.editText;
        KeyEvent backspace = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        // The box is empty here, yet the key is still reported as consumed.
        assertTrue(box.dispatchKeyEvent(backspace));

        box.setText("ab");
        box.setSelection(0);
        // With the cursor at 0 there is nothing to delete: consumed, and the text is unchanged.
        assertTrue(box.dispatchKeyEvent(backspace));
        assertEquals("ab", box.getText().toString());
    }

    /**
     * Two pointers with the given ids, at (10, 20) and (30, 40).
     */
    private static MotionEvent twoFingers(int action, int id0, int id1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[0].id = id0;
        properties[1].id = id1;
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 30;
        coords[1].y = 40;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchSendsUpToTwoPointersToTheEngine() {
        GLView view = (GLView) Start.launch().get().glSurfaceView;
        Engine.clear();
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 1));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
        // Read from the expected values: the two slots' coordinates (zeros when a slot is unused),
        // a code per slot, the slots' ids (-1 when unused) and the pointer count; the single touch
        // fills only the first slot.
        assertEquals(asList(
                "nativeTouch(10, 20, 0, 0, 1, 0, 0, -1, 1)",
                "nativeTouch(10, 20, 30, 40, 1, 1, 0, 1, 2)",
                "nativeTouch(10, 20, 0, 0, 3, 0, 0, -1, 1)"), asList(Engine.calls()));
    }

    @Test
    public void secondFingerUpFillsOnlyItsSlotAndHighIdsGoAsMinusOne() {
        GLView view = (GLView) Start.launch().get().glSurfaceView;
        Engine.clear();
        // A pointer-up for the pointer at index 1, its index held in the action's pointer index
        // bits.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 2, 3));
        // The lifted pointer fills only the second slot, the first going out as zeros with id -1;
        // in the move, ids 2 and 3 both go out as -1.
        assertEquals(asList(
                "nativeTouch(0, 0, 30, 40, 0, 3, -1, 1, 2)",
                "nativeTouch(10, 20, 30, 40, 1, 1, -1, -1, 2)"), asList(Engine.calls()));
    }
}
