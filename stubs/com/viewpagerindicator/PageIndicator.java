// Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator) in this project: the
// served library takes the old support-library ViewPager, HowToActivity hands it an androidx one.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager view);
}
