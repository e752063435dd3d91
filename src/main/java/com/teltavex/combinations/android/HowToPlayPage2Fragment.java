/*
 * Builds tutorial page two: inflates its layout, fills the three image outlets from it, and gives
 * each a generated image of a card that differs from the others only in color.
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

public class HowToPlayPage2Fragment extends Fragment {
    /*
    HowToPlayPage2Fragment.java

    Page 2 of the tutorial.  Shows a blue, a red and a yellow card.
     */

    // outlets
    @LayoutOutlet(R.id.HowTo_Page2_BlueImage)
    private ImageView m_blueImageView = null;

    @LayoutOutlet(R.id.HowTo_Page2_YellowImage)
    private ImageView m_yellowImageView = null;

    @LayoutOutlet(R.id.HowTo_Page2_RedImage)
    private ImageView m_redImageView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_howtoplaypage2, container, false);

        // attach outlets
        LayoutHelpers.attachOutletsToViewForObject(v, this);

        // generate blue, red and yellow card images to use
        Card blueCard = new Card(CardColor.Blue, CardShape.Square, CardFill.Full, CardQuantity.One);
        // All three cards share shape Square, fill Full and quantity One, so changing any of these
        // would make the images differ in more than color.
        Card redCard = new Card(CardColor.Red, CardShape.Square, CardFill.Full, CardQuantity.One);
        Card yellowCard = new Card(CardColor.Yellow, CardShape.Square, CardFill.Full, CardQuantity.One);
        // The image fields start null and are set only by the outlet attach on v, so these calls
        // must stay after it.
        m_blueImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), blueCard));
        m_redImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), redCard));
        m_yellowImageView.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), yellowCard));

        // The view was inflated with attachToRoot false, so it comes back unattached and the
        // fragment framework adds it to the container.
        return v;
    }
}
