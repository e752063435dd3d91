/*
 * Builds and immediately shows Android alert dialogs in three shapes: a message with one dismiss
 * button, a message with confirm and dismiss buttons, and a tappable list with a dismiss button.
 * Each helper creates a fresh builder, applies only the arguments that are not null, then creates
 * and shows the dialog, so nothing is kept between calls.
 */
package com.teltavex.libalchemy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogHelpers {
	
	static public void showWithTitleMessageCancelButton(Context context, String title, String message, String cancelButtonTitle) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message);
		}

		if (cancelButtonTitle !=  null) {
			// A null listener on the negative button means tapping it only dismisses the dialog.
			alertDialogBuilder.setNegativeButton(cancelButtonTitle, null);
		}
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}
	
	static public void showWithTitleMessageOKCancelButtons(Context context, String title, String message, String okButtonTitle, String cancelButtonTitle, DialogInterface.OnClickListener okClickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message);
		}

		if (okButtonTitle != null) {
			alertDialogBuilder.setPositiveButton(okButtonTitle, okClickListener);
		}
		
		if (cancelButtonTitle != null) {
			alertDialogBuilder.setNegativeButton(cancelButtonTitle, null);
		}
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	static public void showWithTitleList(Context context, String title, String cancelButtonTitle, String[] items, DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}

		if (items != null) {
			// The listener receives the index of the tapped entry in items as its which argument.
			alertDialogBuilder.setItems(items, clickListener);
		}
		
		if (cancelButtonTitle != null) {
			alertDialogBuilder.setNegativeButton(cancelButtonTitle, null);
		}
				
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Pairs a button title with its click listener; the fields are package-private, so only code
	 * in this package can set them.
	 */
	static public class ButtonDefinition {
		String title;
		DialogInterface.OnClickListener clickListener;
	}
}
