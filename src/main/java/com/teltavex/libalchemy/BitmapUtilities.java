/*
 * Creates new ARGB_8888 bitmaps from existing ones and copies the source density, so the result
 * scales the same way; the input bitmaps are only drawn from.
 */
package com.teltavex.libalchemy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public class BitmapUtilities {

	static public Bitmap bitmapFromMaskWithColor(Bitmap bitmap, Color color) {
		Bitmap outbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		outbitmap.setDensity(bitmap.getDensity());
		
		Paint paint = new Paint();
	    // LightingColorFilter multiplies each RGB channel by the color's channel and adds 0. A
	    // white mask pixel takes the color exactly, black stays black, and the mask's own alpha is
	    // kept.
	    LightingColorFilter filter = new LightingColorFilter(color.intColor(), 0);
	    paint.setColorFilter(filter);
	    Canvas canvas = new Canvas(outbitmap);

	    canvas.drawBitmap(bitmap, 0, 0, paint);
	    
		return outbitmap;
	}
	
	static public Bitmap bitmapWithBitmapDrawnOnTop(Bitmap bottomBitmap, Bitmap topBitmap) {
		// Output size follows the bottom bitmap; the top one is drawn at the origin, and any part
		// past those bounds is cropped.
		Bitmap outbitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		outbitmap.setDensity(bottomBitmap.getDensity());
		
		Paint paint = new Paint();
	    Canvas canvas = new Canvas(outbitmap);

	    canvas.drawBitmap(bottomBitmap, 0, 0, paint);
	    canvas.drawBitmap(topBitmap, 0, 0, paint);
	    
		return outbitmap;
	}
}
