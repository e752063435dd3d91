/*
 * Shows three sample cards that differ only in fill. onCreateView inflates the page layout and
 * binds the annotated image views. It then builds red, single-circle cards with empty, striped and
 * full fill and sets the generated drawable of each card on its view.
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

public class HowToPlayPage4Fragment extends Fragment {

    /**
     * These fields are null until attachOutletsToViewForObject binds them from the inflated root
     * view.
     */
    @LayoutOutlet(R.id.HowTo_Page4_EmptyImage)
    private ImageView m_emptyImageView = null;
    @LayoutOutlet(R.id.HowTo_Page4_StripedImage)
    private ImageView m_stripedImageView = null;
    @LayoutOutlet(R.id.HowTo_Page4_FullImage)
    private ImageView m_fullImageView = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_howtoplaypage4, container, false);
        // This binding has to run before the three image views are used below, or each
        // setImageDrawable call hits a null field.
        LayoutHelpers.attachOutletsToViewForObject(rootView, this);

        // Only the fill changes between these cards, so the page contrasts the empty, striped and
        // full patterns on the same red circle.
        Card emptyCard = new Card(CardColor.Red, CardShape.Circle, CardFill.Empty, CardQuantity.One);
        Card stripedCard = new Card(CardColor.Red, CardShape.Circle, CardFill.Striped, CardQuantity.One);
        Card fullCard = new Card(CardColor.Red, CardShape.Circle, CardFill.Full, CardQuantity.One);

        m_emptyImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), emptyCard));
        m_stripedImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), stripedCard));
        m_fullImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), fullCard));

        return rootView;
    }
}
