/*
 * Shows a random three-card set in three tappable cells with a text label that comes from the
 * set's sameDifferentTextDescription. onCreateView inflates the layout and calls
 * reloadCardSetForInitialLoad with initialLoad true. Tapping any cell calls the same method with
 * initialLoad false, which draws a new random set and rebinds everything. m_tappedButtonsOnce
 * makes the analytics event fire only on the first tap for each fragment instance.
 */
package com.teltavex.combinations.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

public class HowToPlayPage6Fragment extends Fragment {

    @LayoutOutlet(R.id.HowTo_Page6_Cell1)
    private ImageButton m_cell1 = null;
    @LayoutOutlet(R.id.HowTo_Page6_Cell2)
    private ImageButton m_cell2 = null;
    @LayoutOutlet(R.id.HowTo_Page6_Cell3)
    private ImageButton m_cell3 = null;
    @LayoutOutlet(R.id.HowTo_Page6_SameDifferentLabel)
    private TextView m_sameDifferentLabel = null;

    /**
     * This flag stays false until the first tap. Once set, it keeps later taps from logging the
     * analytics event again.
     */
    private boolean m_tappedButtonsOnce = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_howtoplaypage6, container, false);

        reloadCardSetForInitialLoad(rootView, true);

        return rootView;
    }

    /**
     * This method runs on first display and again on every tap. Each run re-attaches outlets to
     * the same root view, replaces the three images and the label, and sets fresh click listeners
     * that replace the earlier ones.
     */
    void reloadCardSetForInitialLoad(final View rootView, boolean initialLoad) {
        // The event is logged only when the call comes from a tap (initialLoad false) and no tap
        // has logged before. The initial load never logs.
        if (m_tappedButtonsOnce == false && initialLoad == false) {
            m_tappedButtonsOnce = true;
            FlurryProxy.logEvent("HowTo.Page6.NewExample");
        }

        // Outlets are rebound on every call because onCreateView does not bind them itself, and
        // the first call must do so before the cells are used.
        LayoutHelpers.attachOutletsToViewForObject(rootView, this);

        // A new random set is drawn on each call, so the same set may come up again.
        CardSet cardSet = CardSet.randomCardSet();

        m_cell1.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), cardSet.card1()));
        m_cell2.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), cardSet.card2()));
        m_cell3.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), cardSet.card3()));
        m_sameDifferentLabel.setText(cardSet.sameDifferentTextDescription());

        // All three cells share the same behaviour, and each listener captures rootView so the
        // reload can rebind against it.
        m_cell1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadCardSetForInitialLoad(rootView, false);
            }
        });
        m_cell2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadCardSetForInitialLoad(rootView, false);
            }
        });
        m_cell3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadCardSetForInitialLoad(rootView, false);
            }
        });
    }
}
