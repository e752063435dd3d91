package com.teltavex.combinations.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;

public class HowToActivity extends FragmentActivity {
    /*
    HowToActivity.java

    Displays how-to-play information
     */

    final static int TotalPages = 8;

    // outlets
    @LayoutOutlet(R.id.activity_howto_circlepagerindicator)
    private PageIndicator m_pageIndicator = null;

    @LayoutOutlet(R.id.activity_howto_viewpager)
    private ViewPager m_viewPager = null;

    @LayoutOutlet(R.id.activity_howto_button_previous)
    private Button m_prevButton = null;

    @LayoutOutlet(R.id.activity_howto_button_next)
    private Button m_nextButton = null;

    @LayoutOutlet(R.id.Common_AdLocation)
    private View m_adLocation = null;

    // generated
    int m_currentPage = 0;
    /**
     * The highest 0-based page index reached by buttons or swipes. It is only reported when back
     * is pressed.
     */
    int m_farthestPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto);

        // attach outlets
        LayoutHelpers.attachOutletsForActivity(this);

        // create ad view (if applicable)
        View adView = BannerAdSingleton.getInstance().createViewForActivity(this);
        if (adView != null) {
            RelativeLayout parentLayout = (RelativeLayout)m_adLocation.getParent();
            // Same placement as on the home screen: the parent of the ad placeholder must be a
            // RelativeLayout.
            parentLayout.addView(adView, m_adLocation.getLayoutParams());
        }

        // hook up fragment page manager
        HowToPagerAdapter adapter = new HowToPagerAdapter(getSupportFragmentManager());
        m_viewPager.setAdapter(adapter);
        m_pageIndicator.setViewPager(m_viewPager);

        // a swipe changes the page without the buttons: keep the counter and buttons in step
        m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setCurrentItem from the buttons also fires this callback, so these assignments
                // repeat the buttons' own updates with the same values.
                m_currentPage = position;
                if (m_currentPage > m_farthestPage) {
                    m_farthestPage = m_currentPage;
                }
                m_prevButton.setVisibility(m_currentPage > 0 ? View.VISIBLE : View.INVISIBLE);
                p_updateNextButtonText();
            }
        });

        // initial configuration of "pressing" stuff
        m_prevButton.setVisibility(View.INVISIBLE);

        // mark the tutorial as offered so we don't bug them about watching the tutorial
        // every time they play
        SettingsManager.getInstance().setGivenChanceForTutorial(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //!! event handling
    //! user pressed back
    public void backClicked(View v) {
        // log analytics
        HashMap<String, String> analytics = new HashMap<String, String>();
        // Logged as a 0-based index, e.g. reaching the last page logs 7.
        analytics.put("FarthestPage", String.format("%d", m_farthestPage));
        FlurryProxy.logEvent("HowTo.BackPressed", analytics);

        finish();
    }

    //! user pressed previous
    public void previousClicked(View v) {
        // NOTE: there is no previous button when m_currentPage is 0
        if (m_currentPage > 0) {
            --m_currentPage;

            // Smooth-scrolls to the page. The page-change listener then sees the same index.
            m_viewPager.setCurrentItem(m_currentPage, true);
            m_nextButton.setVisibility(View.VISIBLE);
            p_updateNextButtonText();

            // at beginning, cannot scroll previous
            if (m_currentPage <= 0) {
                m_prevButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    //! user pressed next
    public void nextClicked(View v) {
        // Below the last page, this advances. On the last page (index 7), the same button finishes
        // the tutorial.
        if (m_currentPage < (HowToActivity.TotalPages - 1)) {
            ++m_currentPage;

            // record the farthest we made it -- only change if greater
            if (m_currentPage > m_farthestPage) {
                m_farthestPage = m_currentPage;
            }

            m_viewPager.setCurrentItem(m_currentPage, true);
            m_prevButton.setVisibility(View.VISIBLE);
            p_updateNextButtonText();
        } else if (m_currentPage == (HowToActivity.TotalPages - 1)) {
            // we're on the last page, so close the tutorial

            // log analytics
            FlurryProxy.logEvent("HowTo.DonePressed");

            finish();
        }
    }

    //!! implementation
    //! updates the next button to either "next" or "done"
    void p_updateNextButtonText() {
        // The last page shows "done" because nextClicked closes the activity from there.
        if (m_currentPage == (HowToActivity.TotalPages - 1)) {
            m_nextButton.setText(getResources().getText(R.string.HowTo_DoneButton));
        } else {
            m_nextButton.setText(getResources().getText(R.string.HowTo_NextButton));
        }
    }
}
