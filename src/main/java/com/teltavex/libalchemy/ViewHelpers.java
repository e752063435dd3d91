package com.teltavex.libalchemy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * This is a collection of very simple and Android-specific helper functions
 * for views. More information for each method is provided with the method.
 */
public class ViewHelpers {

	/**
	 * Converts a point by the offset between the on-screen locations of two
	 * views. Scaling is not taken into account.
	 * <p/>
	 * The given point is shifted by the destination view's screen location
	 * minus the source view's screen location. The result can be negative.
	 *
	 * @param sourceView
	 *            The source view
	 * @param destView
	 *            The destination view
	 * @param point
	 *            The point to convert
	 * @return The point shifted by the offset between the two views
	 */
	public static Point convertPointFromChildOf(View sourceView, View destView, Point point) {
		int[] destPosition = {0, 0};
		int[] sourcePosition = {0, 0};

		// getLocationOnScreen writes the x and y into the array, replacing the initial zeros.
		sourceView.getLocationOnScreen(sourcePosition);
		destView.getLocationOnScreen(destPosition);

		int dx = destPosition[0] - sourcePosition[0];
		int dy = destPosition[1] - sourcePosition[1];

		// Example: source at (10, 20) and destination at (50, 70) give an offset of (40, 50).
		// Point (5, 5) becomes (45, 55).
		return new Point(point.x + dx, point.y + dy);
	}

	/**
	 * Prints the view hierarchy of the given view. This is recursive on any
	 * child view that is a ViewGroup. It prints the location in the hierarchy,
	 * the view object class name, its id, and its location information.
	 * This is particularly useful for debugging.
	 *
	 * @param view
	 *            The view to print
	 * @param prefix
	 *            The prefix to show already in the hierarchy
	 */
	public static void printViewHierarchy(ViewGroup view, String prefix) {
		for (int i = 0; i < view.getChildCount(); ++i) {
			View indexView = view.getChildAt(i);

			String visibleText;
			if (indexView.getVisibility() == View.GONE) {
				visibleText = "gone";
			} else if (indexView.getVisibility() == View.INVISIBLE) {
				visibleText = "invisible";
			} else {
				visibleText = "visible";
			}

			// Shows the index against the last index, so the first of three children reads [0/2].
			// The parent's whole line is the prefix, so lines lengthen with depth.
			String lineText = prefix + " | [" + i + "/" + (view.getChildCount()-1) + "] "
					+ indexView.getClass().getSimpleName() + " " + indexView.getId()
					+ " [visible = " + visibleText + "] "
					+ indexView.getLeft() + ", " + indexView.getTop() + " "
					+ indexView.getWidth() + "x" + indexView.getHeight();
			// Logged at verbose level under the tag "x".
			Log.v("x", lineText);

			if (indexView instanceof ViewGroup) {
				// Recursion depth equals the depth of the view hierarchy.
				printViewHierarchy((ViewGroup) indexView, lineText);
			}
		}
	}

	/**
	 * Converts a view to a bitmap of the provided size
	 * @param view The view to convert
	 * @param width The width of the provided bitmap
	 * @param height The height of the provided bitmap
	 * @return The bitmap conversion
	 */
	public static Bitmap bitmapFromView(View view, int width, int height) {
		// ARGB_8888 takes 4 bytes per pixel, so 100x100 needs 40,000 bytes. A zero or negative
		// width or height makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Draws the view at its current layout. It is not re-measured to width and height, and
		// anything outside the bitmap is clipped.
		view.draw(canvas);

		return bitmap;
	}
}
