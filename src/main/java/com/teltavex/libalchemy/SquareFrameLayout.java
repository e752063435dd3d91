/*
 * Makes a FrameLayout measure as a square. onMeasure picks one side length from the incoming width
 * and height specs, then passes that length to FrameLayout as an EXACTLY spec for both dimensions,
 * so the children are measured inside a square.
 */
package com.teltavex.libalchemy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout shaped as a square
 */
public class SquareFrameLayout extends FrameLayout {

	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// An exact zero dimension collapses the square; otherwise use the smaller side
		int size;
		if (widthMode == MeasureSpec.EXACTLY && widthSize == 0) {
			size = widthSize;
		} else if (heightMode == MeasureSpec.EXACTLY && heightSize == 0) {
			size = heightSize;
		} else {
			// For example, a width of 300 AT_MOST and a height of 500 EXACTLY give 300 for both
			// sides. Modes are not checked here, so an UNSPECIFIED side of size 0 also yields 0.
			size = widthSize < heightSize ? widthSize : heightSize;
		}

		int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size,
				MeasureSpec.EXACTLY);
		super.onMeasure(finalMeasureSpec, finalMeasureSpec);
	}

}
