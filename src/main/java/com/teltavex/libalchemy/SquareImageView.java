package com.teltavex.libalchemy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square image view that will be the exact size of the smallest possible
 * container.
 */
public class SquareImageView extends ImageView {

	/**
	 * Constructs a new instance of SquareImageView with the given context and
	 * a large initial size. This means that off the bat, the size of this
	 * ImageView may be significantly too large, but it will converge on the
	 * smallest possible size in the target container.
	 *
	 * @param context
	 *            The context for this ImageView
	 * @see #SquareImageView(Context, AttributeSet, int)
	 */
    public SquareImageView(Context context) {
        super(context);
    }

	/**
	 * Constructs a new instance of SquareImageView with the given context and
	 * a large initial size. This means that off the bat, the size of this
	 * ImageView may be significantly too large, but it will converge on the
	 * smallest possible size in the target container.
	 *
	 * @param context
	 *            The context for this ImageView
	 * @param attrs
	 *            The attribute set to use for this ImageView
	 * @see #SquareImageView(Context, AttributeSet, int)
	 */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/**
	 * Constructs a new instance of SquareImageView with the given context,
	 * attribute set, and style attribute and a large initial size. This means
	 * that off the bat, the size of this ImageView may be significantly too
	 * large, but it will converge on the smallest possible size in the target
	 * container.
	 *
	 * @param context
	 *            The context for this ImageView
	 * @param attrs
	 *            The attribute set to use for this ImageView
	 * @param defStyle
	 *            The styles to apply to this image
	 */
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	/**
	 * The smallest dimension for this ImageView. This is initially very large
	 * (100 million), but cascades down to the smallest size the container can
	 * handle. It never grows again.
	 */
    private int m_squareDimension = 100000000;

	/**
	 * Updates the dimensions of this square image view to the smallest
	 * dimension seen so far, based on the measured height and width of this
	 * view. For example, if this view was measured as 100x50, it will be
	 * clamped to 50x50.
	 *
	 * @param widthMeasureSpec
	 *            The spec of the width for this view
	 * @param heightMeasureSpec
	 *            The spec of the height for this view
	 * @see android.view.View#onMeasure(int, int)
	 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent class measures first, so getMeasuredWidth and getMeasuredHeight reflect the
        // incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int smallestDimension = Math.min(width, height);

        // Keeps the minimum seen over every measure pass of this instance. Passes of 400x300 then
        // 500x500 leave 300x300, so the view never grows back.
        if (smallestDimension < m_squareDimension) {
            m_squareDimension = smallestDimension;
        }

        // The stored value is never larger than this pass's smaller side, but it may be smaller,
        // taken from an earlier pass.
        setMeasuredDimension(m_squareDimension, m_squareDimension);
    }
}
