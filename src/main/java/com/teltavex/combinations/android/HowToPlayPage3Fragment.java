/*
 * Shows three sample cards that differ only in shape. onCreateView inflates the page layout and
 * binds the annotated image-view fields to it. It then builds three blue, full, single-quantity
 * cards (triangle, square, circle) and puts the drawable that CardImageGenerator makes for each
 * into the matching image view.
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

public class HowToPlayPage3Fragment extends Fragment {

    /**
     * These fields start as null and are used without any other assignment, so they get their
     * views only from the attachOutletsToViewForObject call in onCreateView.
     */
    @LayoutOutlet(R.id.HowTo_Page3_CircleImage)
    private ImageView m_circleImageView = null;
    @LayoutOutlet(R.id.HowTo_Page3_SquareImage)
    private ImageView m_squareImageView = null;
    @LayoutOutlet(R.id.HowTo_Page3_TriangleImage)
    private ImageView m_triangleImageView = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_howtoplaypage3, container, false);
        // Binding must come before the setImageDrawable calls below, which would otherwise throw
        // NullPointerException on the still-null fields.
        LayoutHelpers.attachOutletsToViewForObject(rootView, this);

        // Colour, fill and quantity are the same on all three cards, so shape is the only visible
        // difference between the images.
        Card triangleCard = new Card(CardColor.Blue, CardShape.Triangle, CardFill.Full, CardQuantity.One);
        Card squareCard = new Card(CardColor.Blue, CardShape.Square, CardFill.Full, CardQuantity.One);
        Card circleCard = new Card(CardColor.Blue, CardShape.Circle, CardFill.Full, CardQuantity.One);

        m_triangleImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), triangleCard));
        m_squareImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), squareCard));
        m_circleImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), circleCard));

        return rootView;
    }
}
