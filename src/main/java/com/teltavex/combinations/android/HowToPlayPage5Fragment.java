/*
 * Shows three sample cards that differ only in quantity. onCreateView inflates the page layout and
 * binds the image-view outlets. It then builds yellow, full triangle cards with one, two and three
 * symbols and sets the generated image of each card on its view.
 */
package com.teltavex.combinations.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

public class HowToPlayPage5Fragment extends Fragment {

    /**
     * These fields have no initialiser, so they default to null until attachOutletsToViewForObject
     * binds them. The declaration order (one, three, two) does not affect which card each view
     * gets.
     */
    @LayoutOutlet(R.id.HowTo_Page5_OneImage)
    private ImageView m_oneImageView;
    @LayoutOutlet(R.id.HowTo_Page5_ThreeImage)
    private ImageView m_threeImageView;
    @LayoutOutlet(R.id.HowTo_Page5_TwoImage)
    private ImageView m_twoImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_howtoplaypage5, container, false);
        // Binding must happen before the views are filled below.
        LayoutHelpers.attachOutletsToViewForObject(rootView, this);

        // Colour, shape and fill are fixed, so the count of symbols is the only difference between
        // the three images.
        Card oneCard = new Card(CardColor.Yellow, CardShape.Triangle, CardFill.Full, CardQuantity.One);
        Card twoCard = new Card(CardColor.Yellow, CardShape.Triangle, CardFill.Full, CardQuantity.Two);
        Card threeCard = new Card(CardColor.Yellow, CardShape.Triangle, CardFill.Full, CardQuantity.Three);

        m_oneImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), oneCard));
        m_twoImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), twoCard));
        m_threeImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), threeCard));

        return rootView;
    }
}
