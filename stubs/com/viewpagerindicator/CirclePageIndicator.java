// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator) in this project:
// draws a dot a page of an androidx ViewPager and fills the current one as the pager moves.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws a dot per adapter page and fills the selected one; unlike the library, it ignores scroll
 * offsets and XML style attributes, so the fill jumps and uses default paint.
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {
    private ViewPager m_viewPager = null;
    private int m_currentPage = 0;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        m_viewPager = view;
        m_viewPager.addOnPageChangeListener(this);
        m_currentPage = m_viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_viewPager == null || m_viewPager.getAdapter() == null) {
            return;
        }

        // one dot a page, centred, the current one filled
        int count = m_viewPager.getAdapter().getCount();
        float radius = getHeight() / 4.0f;
        float spacing = radius * 3;
        float left = (getWidth() - spacing * (count - 1)) / 2;
        for (int page = 0; page < count; page++) {
            m_paint.setStyle(page == m_currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + page * spacing, getHeight() / 2.0f, radius, m_paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        m_currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
