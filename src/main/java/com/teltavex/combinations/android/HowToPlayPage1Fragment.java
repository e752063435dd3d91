package com.teltavex.combinations.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

/**
 * Tapping a cell toggles its overlay. When all three overlays are shown, the set fades out and a
 * new random set fades in.
 */
public class HowToPlayPage1Fragment extends Fragment {
    /*
    HowToPlayPage1Fragment.java

    Page 1 of the tutorial.  Interactive -- allows a user to practice selecting
    three cards to find a combination.
     */

    // generated
    CardSet m_currentSet = null;
    /**
     * True from the moment all three cells are selected until the new set finishes fading in,
     * about 900 ms. Taps in that window are ignored.
     */
    boolean m_buttonsDisabled = false;

    // animation stuff
    boolean m_tappedButtonsOnce = false;

    // outlets
    @LayoutOutlet(R.id.HowTo_Page1_Cell1)
    private ImageButton m_cell1 = null;
    @LayoutOutlet(R.id.HowTo_Page1_Cell2)
    private ImageButton m_cell2 = null;
    @LayoutOutlet(R.id.HowTo_Page1_Cell3)
    private ImageButton m_cell3 = null;

    @LayoutOutlet(R.id.HowTo_Page1_Cell1_Selection)
    private ImageView m_cell1selection = null;
    @LayoutOutlet(R.id.HowTo_Page1_Cell2_Selection)
    private ImageView m_cell2selection = null;
    @LayoutOutlet(R.id.HowTo_Page1_Cell3_Selection)
    private ImageView m_cell3selection = null;

    @LayoutOutlet(R.id.tapNextToContinue)
    private TextView m_tapNextToContinueLabel = null;

    @LayoutOutlet(R.id.tapTheImageLabel)
    private TextView m_tapTheImageLabel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_howtoplaypage1, container, false);

        // attach outlets
        LayoutHelpers.attachOutletsToViewForObject(v, this);

        // generate a card set
        p_reloadCardSet(v);

        // set images for the selected overlays
        m_cell1selection.setImageDrawable(p_selectedActiveCardCellImage());
        m_cell2selection.setImageDrawable(p_selectedActiveCardCellImage());
        m_cell3selection.setImageDrawable(p_selectedActiveCardCellImage());

        // hide selected overlays till they tap one
        m_cell1selection.setVisibility(View.INVISIBLE);
        m_cell2selection.setVisibility(View.INVISIBLE);
        m_cell3selection.setVisibility(View.INVISIBLE);

        return v;
    }

    //!! fragment internal implementation
    //! loads a new card set and associates images with the selection buttons and actions
    void p_reloadCardSet(final View v) {
        // Binds the outlets again from v, so the fields refer to the views under v whenever a
        // reload runs.
        LayoutHelpers.attachOutletsToViewForObject(v, this);

        // Each reload replaces the set, the three images and the click listeners, leaving one
        // listener per cell.
        m_currentSet = CardSet.randomCardSet();
        m_cell1.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), m_currentSet.card1()));
        m_cell2.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), m_currentSet.card2()));
        m_cell3.setImageDrawable(CardImageGenerator.imageForCard(getActivity(), m_currentSet.card3()));

        // the handlers get the fragment's top view, not the tapped button
        m_cell1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                p_button1Pressed(v);
            }
        });

        m_cell2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                p_button2Pressed(v);
            }
        });

        m_cell3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                p_button3Pressed(v);
            }
        });
    }

    //!! event handling
    //! user tapped button 1
    void p_button1Pressed(View v) {
        if (m_buttonsDisabled) {
            // animation going and not allowed to press right now
            return;
        }

        // invert visibility of button 1 selection
        m_cell1selection.setVisibility(p_invertVisibility(m_cell1selection.getVisibility()));

        p_handleAllButtonsSelectedIfNeeded(v);
    }

    //! user tapped button 2
    void p_button2Pressed(View v) {
        if (m_buttonsDisabled) {
            // animation going and not allowed to press right now
            return;
        }

        // invert visibility of button 2 selection
        m_cell2selection.setVisibility(p_invertVisibility(m_cell2selection.getVisibility()));

        p_handleAllButtonsSelectedIfNeeded(v);
    }

    //! user tapped button 3
    void p_button3Pressed(View v) {
        if (m_buttonsDisabled) {
            // animation going and not allowed to press right now
            return;
        }

        // invert visibility of button 3 selection
        m_cell3selection.setVisibility(p_invertVisibility(m_cell3selection.getVisibility()));

        p_handleAllButtonsSelectedIfNeeded(v);
    }

    //!! implementation
    //! if cells 1,2,3 are all being selected, start reloading them
    void p_handleAllButtonsSelectedIfNeeded(final View v) {
        // Only a tap that leaves all three overlays visible starts the reload. A tap that
        // deselects a cell never gets here.
        if (m_cell1selection.getVisibility() == View.VISIBLE &&
                m_cell2selection.getVisibility() == View.VISIBLE &&
                m_cell3selection.getVisibility() == View.VISIBLE) {

            // ALL SELECTED
            
            // disallow any other button presses until we're done animating
            m_buttonsDisabled = true;

            if (m_tappedButtonsOnce == false) {
                // log analytics
                m_tappedButtonsOnce = true;
                FlurryProxy.logEvent("HowTo.Page1.Tapped3");

                // make the tap-3-images text go away
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(400);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        m_tapTheImageLabel.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                m_tapTheImageLabel.startAnimation(fadeOut);

                // make "tap next" text appear
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                // Fill-after holds alpha at 1 once the fade ends. The label is made visible as the
                // fade begins, so it rises from alpha 0.
                fadeIn.setFillAfter(true);
                fadeIn.setDuration(400);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        m_tapNextToContinueLabel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                m_tapNextToContinueLabel.startAnimation(fadeIn);
            }

            // flip selection overlays to the "whoooosh, you got it"
            m_cell1selection.setImageDrawable(p_correctActiveCardCellImage());
            m_cell2selection.setImageDrawable(p_correctActiveCardCellImage());
            m_cell3selection.setImageDrawable(p_correctActiveCardCellImage());


            // selection shadows fade out in a moment as the cells fade out
            AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
            anim1.setDuration(400);
            anim1.setStartOffset(100);
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // reset the overlay image and hide it
                    m_cell1selection.setVisibility(View.INVISIBLE);
                    m_cell1selection.setImageDrawable(p_selectedActiveCardCellImage());
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            m_cell1selection.startAnimation(anim1);

            AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
            anim2.setDuration(400);
            anim2.setStartOffset(100);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // reset the overlay image and hide it
                    m_cell2selection.setVisibility(View.INVISIBLE);
                    m_cell2selection.setImageDrawable(p_selectedActiveCardCellImage());
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            m_cell2selection.startAnimation(anim2);

            AlphaAnimation anim3 = new AlphaAnimation(1.0f, 0.0f);
            anim3.setDuration(400);
            anim3.setStartOffset(100);
            anim3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // reset the overlay image and hide it
                    m_cell3selection.setVisibility(View.INVISIBLE);
                    m_cell3selection.setImageDrawable(p_selectedActiveCardCellImage());
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            m_cell3selection.startAnimation(anim3);


            // first fade out the current set
            AlphaAnimation anim4 = new AlphaAnimation(1.0f, 0.0f);
            anim4.setDuration(400);
            anim4.setStartOffset(100);
            // The fades on cells 1 and 2 have no listener. Cell 3's end drives the reload, which
            // relies on all three sharing the same offset and duration.
            m_cell1.startAnimation(anim4);

            AlphaAnimation anim5 = new AlphaAnimation(1.0f, 0.0f);
            anim5.setDuration(400);
            anim5.setStartOffset(100);
            m_cell2.startAnimation(anim5);

            AlphaAnimation anim6 = new AlphaAnimation(1.0f, 0.0f);
            anim6.setDuration(400);
            anim6.setStartOffset(100);
            anim6.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // reload and animate the set
                    p_reloadCardSet(v);
                    AlphaAnimation anim7 = new AlphaAnimation(0.0f, 1.0f);
                    anim7.setDuration(400);
                    m_cell1.startAnimation(anim7);

                    AlphaAnimation anim8 = new AlphaAnimation(0.0f, 1.0f);
                    anim8.setDuration(400);
                    m_cell2.startAnimation(anim8);

                    final AlphaAnimation anim9 = new AlphaAnimation(0.0f, 1.0f);
                    anim9.setDuration(400);
                    anim9.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Only cell 3's fade-in re-enables taps. Its timing matches cells 1
                            // and 2.
                            m_buttonsDisabled = false;
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    m_cell3.startAnimation(anim9);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            m_cell3.startAnimation(anim6);
        }
    }

    //!! util/helpers
    //! the Drawable for a "selected" cell image
    private Drawable p_selectedActiveCardCellImage() {
        return getActivity().getResources().getDrawable(R.drawable.cellselected);
    }

    //! the Drawable for a "correct" cell image
    private Drawable p_correctActiveCardCellImage() {
        return getActivity().getResources().getDrawable(R.drawable.cellcorrect);
    }

    //! inverts visibility of a view (flips from invisible to visible, or vice versa)
    private int p_invertVisibility(int visibility) {
        // GONE is treated like VISIBLE and maps to INVISIBLE.
        if (visibility == View.INVISIBLE) {
            return View.VISIBLE;
        } else {
            return View.INVISIBLE;
        }
    }
}
