/*
 * Opens the soft keyboard on an EditText by faking a tap after a 200 ms delay, then places the
 * cursor at the end of its text.
 */
package com.teltavex.libalchemy;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextUtilities {

	public static void bringUpKeyboard(final EditText editor) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				long SystemTime = SystemClock.uptimeMillis();
				// A down event followed by an up event at (0,0) acts as a tap, which focuses the
				// field.
				editor.dispatchTouchEvent(MotionEvent.obtain(SystemTime, SystemTime, MotionEvent.ACTION_DOWN, 0, 0, 0));
				editor.dispatchTouchEvent(MotionEvent.obtain(SystemTime, SystemTime, MotionEvent.ACTION_UP, 0, 0, 0));
				int selectionPoint = 0;
				Editable editorText = editor.getText();
				if (editorText != null) {
					// Empty or null text leaves the cursor at 0.
					selectionPoint = editorText.length();
				}				
				editor.setSelection(selectionPoint, selectionPoint);
			}
		}, 200);
	}
}
