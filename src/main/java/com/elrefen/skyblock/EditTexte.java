/*
 * Intercepts key events for this text field: a Backspace press deletes one character, Enter is
 * swallowed, and a digit key release is posted to the static GLView handler, which inserts the
 * digit at the cursor of mActivity.editText. super.dispatchKeyEvent is never called, so keys not
 * handled here get none of the normal EditText key handling.
 */
package com.elrefen.skyblock;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Consumes Backspace and Enter itself and forwards digit key releases to GLView.handler as
 * messages with what 1 and the digit as obj, which puts the digit into the text box.
 */
public  class EditTexte extends EditText
{
	public EditTexte(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTexte(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTexte(Context context) {
		super(context);
	}

	//Key event listener
	// We process the enter key click here
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// NULL event CHECK
		if (event == null)
			return true;

		// Backspace
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
			// Deletes only the character just before the selection end. With "123" and the cursor
			// at 3, "3" is removed; with a range selected, only its last character goes.
			int end = this.getSelectionEnd();
			int length = this.getText().length();
			// Skips the delete when the field is empty or the cursor is at 0, where end - 1 would
			// be negative.
			if ((length > 0) && (end > 0) && (end <= length)) {
				this.getText().delete(end - 1, end);
				
			}
			// Backspace presses are consumed even when nothing was deleted. The Backspace release
			// falls through to the key-up branch and returns false.
			return true;
		}

			// Enter
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				return true;

// Button up
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				// "NONE" marks that no digit matched, so the check at the end can tell digits from
				// other keys.
				String kbEntry = "NONE";
// Get the button message
				Message message = GLView.handler.obtainMessage();
				// What 1 is the only code the GLView handler acts on.
				message.what = 1;

// Parse the button text
				message.obj = kbEntry;
				// The key codes are mutually exclusive, so at most one of these branches sends the
				// shared message.
				if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
					kbEntry = "0";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
					kbEntry = "1";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
					kbEntry = "2";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
					kbEntry = "3";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
					kbEntry = "4";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
					kbEntry = "5";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
					kbEntry = "6";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_7){
					kbEntry ="7";
					message.obj  = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_8){
					kbEntry = "8";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
					kbEntry = "9";
					message.obj = kbEntry;
					GLView.handler.sendMessage(message);
				}


				// Only digit releases are reported as consumed.
				if (!kbEntry.equals("NONE")) {
					return true;
				}



			}

		// Other key releases, and every key press other than Backspace, including digit presses,
		// end here unconsumed.
		return false;
	}
}
