package com.teltavex.combinations.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

import java.util.HashMap;

/**
 * The falling-shapes loop runs only between onResume and onPause. Each shape schedules the next
 * one, so one posted runnable keeps the loop going.
 */
public class HomeActivity extends ActivityBase {
    /*
    HomeActivity.java

    Main menu for the app.  Also does the "falling shapes" background animation.
     */

    // outlets
    @LayoutOutlet(R.id.Common_AdLocation)
    private View m_adLocation = null;

    @LayoutOutlet(R.id.Home_BackgroundAnimatingLayout)
    private RelativeLayout m_backgroundAnimatingLayout = null;

    /**
     * Non-null only while the falling-shapes loop is scheduled. Each new shape replaces it with
     * the handler that holds the next pending post, so clearing this one stops the loop.
     */
    private Handler m_shapeFallingHandler = null;

    /**
     * Null when no banner was created, or after onResume has removed it. Once cleared, it is not
     * added back while this activity lives.
     */
    private View m_adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // attach outlets
        LayoutHelpers.attachOutletsForActivity(this);

        // create ad view (if applicable)
        m_adView = BannerAdSingleton.getInstance().createViewForActivity(this);
        if (m_adView != null) {
            // The banner goes into the placeholder's parent with the placeholder's layout params.
            // That parent must be a RelativeLayout or this cast throws.
            RelativeLayout parentLayout = (RelativeLayout)m_adLocation.getParent();
            parentLayout.addView(m_adView, m_adLocation.getLayoutParams());
        }
    }

    public void infoButtonClicked(View v) {
        //! user chose info from home screen
        // log analytics
        FlurryProxy.logEvent("Home.InfoPressed");

        // switch to info activity
        Intent intent =new Intent(v.getContext(), InfoActivity.class);
        startActivity(intent);
    }

    public void playClicked(final View v) {
        //! user chose "Play Now" from home screen

        // if I've already given a chance for them to look at the tutorial, don't give
        // a prompt to view the tutorial
        if (SettingsManager.getInstance().givenChanceForTutorial(this) == false) {
            // kick off "how to play?" prompt to teach them how to play first
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("View How To Play?");
            builder.setMessage("This game is difficult to play without knowing the rules.");

            builder.setNegativeButton("Play Anyway", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // log analytics
                    HashMap<String, String> analytics = new HashMap<String, String>();
                    analytics.put("UsingGivenChanceDialog", "YES");
                    FlurryProxy.logEvent("Home.PlayPressed", analytics);

                    // play anyway
                    Intent intent =new Intent(v.getContext(), GameActivity.class);
                    startActivity(intent);
                }
            });

            builder.setPositiveButton("How To Play", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // log analytics
                    HashMap<String, String> analytics = new HashMap<String, String>();
                    analytics.put("UsingGivenChanceDialog", "YES");
                    FlurryProxy.logEvent("Home.HowToPlayPressed", analytics);

                    // switch to "how to play"
                    Intent intent =new Intent(v.getContext(), HowToActivity.class);
                    startActivity(intent);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            // don't give them another chance
            SettingsManager.getInstance().setGivenChanceForTutorial(this, true);
        } else {
            // log analytics
            HashMap<String, String> analytics = new HashMap<String, String>();
            analytics.put("UsingGivenChanceDialog", "NO");
            FlurryProxy.logEvent("Home.PlayPressed", analytics);

            Intent intent =new Intent(v.getContext(), GameActivity.class);
            startActivity(intent);
        }
    }

    public void howToPlayClicked(View v) {
        //! user chose "how to play" from home screen
        // log analytics
        HashMap<String, String> analytics = new HashMap<String, String>();
        analytics.put("UsingGivenChanceDialog", "NO");
        FlurryProxy.logEvent("Home.HowToPlayPressed", analytics);

        // switch to "how to play"
        Intent intent =new Intent(v.getContext(), HowToActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // show or hide ads as needed
        if (m_adView != null && BannerAdSingleton.getInstance().areAdsEnabled(this) == false) {
            RelativeLayout parentLayout = (RelativeLayout)m_adView.getParent();
            parentLayout.removeView(m_adView);
            m_adView = null;
        }

        // start the falling shapes animation
        p_startShapeFalling();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop the falling shapes animation
        p_stopShapeFalling();
    }

    //!! falling shapes background animation
    //! start the falling shapes animation if it isn't already
    void p_startShapeFalling() {
        // Guards against two interleaved loops if onResume runs twice without an onPause in
        // between.
        if (m_shapeFallingHandler != null) {
            // looks like it's already going
            return;
        }

        // The first shape is posted rather than run inline, so it is created after onResume
        // returns.
        m_shapeFallingHandler = new Handler();
        m_shapeFallingHandler.post(new Runnable() {
            @Override
            public void run() {
                p_createAndAnimateOneShape();
            }
        });
    }

    //! stop the falling shapes animation if it's going
    void p_stopShapeFalling() {
        if (m_shapeFallingHandler != null) {
            // Cancels only the pending next shape. Shapes already falling finish their animation
            // and remove themselves.
            m_shapeFallingHandler.removeCallbacksAndMessages(null);
            m_shapeFallingHandler = null;
        }
    }

    //! create one "falling shape" and send it off
    void p_createAndAnimateOneShape() {
        // generate a card to use for it
        Card card = Card.cardDeckOf(1).get(0);
        Drawable image = CardImageGenerator.imageForCard(this, card);

        // size needs to be fairly large
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;

        // The base size is 1/12.8 of the screen height, e.g. 1280 px gives 100 px. With a
        // non-negative rand(), height then falls in about 101 to 200 px.
        float cellWidth = screenHeight / 12.8f;
        float height = cellWidth + RandomGenerator.getInstance().rand() % cellWidth + 1;

        // how long the fall takes (seconds)
        float speed = (RandomGenerator.getInstance().rand() % 3000 + 4000) / 1000.0f;

        // pick a spot in the top row
        float xPos = RandomGenerator.getInstance().rand() % screenWidth;

        ImageView shape = new ImageView(this);
        shape.setImageDrawable(image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)height, (int)height);
        // A top margin of -height places the shape just above the top edge, so it slides in rather
        // than appearing.
        params.setMargins((int) xPos, (int)(0 - height), 0, 0);
        // These alpha values are on a 0-255 scale: 76 is about 30%, 127 about 50% (blue) and 102
        // is 40% (red).
        shape.setAlpha(76);  // applying globally, then per color
        switch (card.color()) {
            case Blue: shape.setAlpha(127);
                break;
            case Red: shape.setAlpha(102); //!< only 40% for red (lighter)
                break;
            default:
                break;
        }

        m_backgroundAnimatingLayout.addView(shape, params);

        // animate it to the very bottom of the screen
        float xOffset = RandomGenerator.getInstance().rand() % 400 - 200;  // x swing is calculated as -200 to 199
        // travel far enough for the shape to leave the screen entirely
        TranslateAnimation anim = new TranslateAnimation(0, xOffset, 0, screenHeight + height);
        anim.setDuration((int)(speed * 1000));
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                // move this final bit of code off of the animation callback and in to its own
                // smaller-footprint area
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        m_backgroundAnimatingLayout.removeView(shape);
                    }
                });
            }
        });
        shape.startAnimation(anim);

        // start the next shape
        float nextSpeed = (RandomGenerator.getInstance().rand() % 1000 + 500 + 1) / 1000.0f;
        // Stored in the field so p_stopShapeFalling can cancel this pending post.
        m_shapeFallingHandler = new Handler();
        m_shapeFallingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                p_createAndAnimateOneShape();
            }
        }, (int)(nextSpeed * 1000));
    }
}
