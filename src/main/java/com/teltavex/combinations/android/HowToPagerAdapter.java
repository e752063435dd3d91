/*
 * Supplies the tutorial's ViewPager with its pages; HowToActivity builds it with the support
 * fragment manager and sets it on the pager. getCount reports HowToActivity.TotalPages, and
 * getItem builds a new fragment of a distinct page class for each position from 0 to 7.
 */
package com.teltavex.combinations.android;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HowToPagerAdapter extends FragmentPagerAdapter {
    /*
    HowToPagerAdapter.java

    Generates fragments for the ViewPager based on individual HowToPlayPageXFragment objects
     */

    public HowToPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 7 returns null, so adding a page means changing both this
        // chain and TotalPages.
        if (position == 0) return new HowToPlayPage1Fragment();
        if (position == 1) return new HowToPlayPage2Fragment();
        if (position == 2) return new HowToPlayPage3Fragment();
        if (position == 3) return new HowToPlayPage4Fragment();
        if (position == 4) return new HowToPlayPage5Fragment();
        if (position == 5) return new HowToPlayPage6Fragment();
        if (position == 6) return new HowToPlayPage7Fragment();
        if (position == 7) return new HowToPlayPage8Fragment();

        return null;
    }

    @Override
    public int getCount() {
        // number of pages this adapter provides
        return HowToActivity.TotalPages;
    }

}
