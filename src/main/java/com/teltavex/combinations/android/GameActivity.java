/*
 * Runs the game screen. Once the window has a size, it lays out a grid of card cells and offers
 * three deck choices as sliding banner buttons. After a choice, it mirrors a Game object and
 * receives that game's delegate callbacks. Card taps flip a per-cell selection flag, and once
 * three cells are selected they are cleared and handed to Game.makeMove. The visual response to
 * each delegate callback is queued as a GameAnimation in m_animationChain and played one at a
 * time, and most cases call p_continueAnimationChain when they finish so the next entry can start.
 * m_setupOnViewDidAppear ties onCreate, handleStart and onWindowFocusChanged together: while it is
 * true, the next focus change builds the cell views and shows the deck choices, and while a new
 * game is being dealt it also makes gameAllActiveCardsPlaced ignore its callback.
 */
package com.teltavex.combinations.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The grid arrays below are all indexed [x][y], with x below Game.ActiveCardsNumberOfColumns and y
 * below Game.ActiveCardsNumberOfRows. The same (x, y) pair names one cell in Game, in the card
 * buttons, in the selection flags and in each overlay array.
 */
public class GameActivity extends ActivityBase implements GameDelegate
{
    /**
     * Boolean intent extra. When it is true, handleStart discards any current game so the next
     * window focus change offers the deck choices again. handleStart removes the extra after
     * reading it, so it acts only once per intent.
     */
    public static final String BundleExtraStartNewGame = "com.teltavex.combinations.android.GameActivity.StartNewGame";

    /**
     * Null until a deck is picked, and null again after handleStart discards it. This activity is
     * the game's delegate, and that link is cleared before the reference is dropped.
     */
    private Game            m_game      = null;

    @LayoutOutlet(R.id.activity_game_numberOfSets)
    private TextView        m_labelNumOfSets = null;

    @LayoutOutlet(R.id.activity_game_cardsRemaining)
    private TextView        m_labelCardsRemaining = null;

    @LayoutOutlet(R.id.activity_game_gameSpace)
    private RelativeLayout  m_playableArea = null;

    /**
     * Filled by reloadAllCardButtons, which replaces every slot on each call. playNextAnimation
     * and setCardButtonToCard index into this array without null checks, so they rely on at least
     * one reload having run.
     */
    private Button[][]      m_activeCardButtons = new Button[Game.ActiveCardsNumberOfColumns][Game.ActiveCardsNumberOfRows];
    /**
     * Flipped only by toggleActiveCardButtonSelectedAt. activeCardPressed relies on the selected
     * count going back to zero after each three-card move.
     */
    private boolean[][]     m_cardButtonSelected = new boolean[Game.ActiveCardsNumberOfColumns][Game.ActiveCardsNumberOfRows];

    /**
     * Backing cell views, assigned by setupInitialCells and looked up by cellBackingImageViewFor.
     * Fields exist only for x 0..2 and y 0..3, so any other position maps to null.
     */
    private ImageView       m_cell_0_0 = null;
    private ImageView       m_cell_0_1 = null;
    private ImageView       m_cell_0_2 = null;
    private ImageView       m_cell_0_3 = null;

    private ImageView       m_cell_1_0 = null;
    private ImageView       m_cell_1_1 = null;
    private ImageView       m_cell_1_2 = null;
    private ImageView       m_cell_1_3 = null;

    private ImageView       m_cell_2_0 = null;
    private ImageView       m_cell_2_1 = null;
    private ImageView       m_cell_2_2 = null;
    private ImageView       m_cell_2_3 = null;

    @LayoutOutlet(R.id.activity_game_scoreMadeLabel)
    private TextView        m_scoreMadeLabel = null;

    /**
     * Per-cell overlays that sit over the backing cells. The first array holds the frame shown
     * while a card is picked. The second holds both the wrong-set frame and the correct-set frame,
     * so the two results share one layer.
     */
    private ImageView[][]   m_cellSelectionImages     = new ImageView[Game.ActiveCardsNumberOfColumns][Game.ActiveCardsNumberOfRows];
    private ImageView[][]   m_cellFailSelectionImages = new ImageView[Game.ActiveCardsNumberOfColumns][Game.ActiveCardsNumberOfRows];

    /**
     * Third overlay layer, used only for the two pulsing hint frames.
     */
    private ImageView[][]   m_cellFlashingImages      = new ImageView[Game.ActiveCardsNumberOfColumns][Game.ActiveCardsNumberOfRows];

    /**
     * Using m_setupOnViewDidAppear to setup a variety of elements once the window has
     * been properly setup. This is needed b/c we don't have access to
     * the size of elements (namely, the container for the playable area) until we
     * get the callback onWindowFocusChanged.
     *
     */
    private boolean             m_setupOnViewDidAppear = false;

    /**
     * First-in, first-out queue of pending visual responses. The entry at index 0 is the one
     * currently playing, and it stays there until p_continueAnimationChain removes it.
     */
    private ArrayList<GameAnimation> m_animationChain = null;

    /**
     * True from a hint press until a valid set is shown or a new game is started. While it is
     * true, a second press cannot start another pair of flashes.
     */
    private boolean m_currentlyHinting = false;
    /**
     * Set by gameEnded and cleared only when the game-over banner has left the screen, so back and
     * hint presses are ignored while the final sequence runs.
     */
    private boolean m_backAndHintDisabled = false;
    /**
     * Grid positions of the two hinted cards as read from Game.hints. A value of -1 in any of the
     * four makes startFlashingHints show nothing. They start at 0, so a stopFlashingHints call
     * before any hint clears cell (0, 0).
     */
    private int     m_hint1_x = 0;
    private int     m_hint1_y = 0;
    private int     m_hint2_x = 0;
    private int     m_hint2_y = 0;

    @LayoutOutlet(R.id.activity_game_scoreLabel)
    private TextView    m_scoreLabel = null;

    /**
     * These exist only while the deck choices are on screen. The fade-out completion sets all
     * three back to null.
     */
    private Button      m_easyButton = null;
    private Button      m_halfDeckButton = null;
    private Button      m_fullDeckButton = null;

    /**
     * Placeholder in the layout. Its parent and its layout params are used to position the ad
     * view.
     */
    @LayoutOutlet(R.id.Common_AdLocation)
    private View        m_adLocation = null;

    /**
     * Inflates the layout, fills the outlet fields, places the ad and sets m_setupOnViewDidAppear.
     * The flag defers building the grid to the first focus change, because the playable area has
     * no measured size yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        // The annotated outlet fields such as m_adLocation and m_labelCardsRemaining are used just
        // below and are never assigned elsewhere in this class, so this call has to come after
        // setContentView.
        LayoutHelpers.attachOutletsForActivity(this);

        View adView = BannerAdSingleton.getInstance().createViewForActivity(this);

        // When no ad view is produced, the layout is left as inflated.
        if (adView != null) {
            // The ad is added to the parent of the m_adLocation view, using the
            // layout params of m_adLocation so it sits right on top of that element.
            ((RelativeLayout)m_adLocation.getParent()).addView(
                    adView,
                    m_adLocation.getLayoutParams());
        }

        m_setupOnViewDidAppear = true;
        m_labelCardsRemaining.setText("");

        // The queue must exist before any delegate callback can arrive, and callbacks only come
        // from a Game created later by a deck choice.
        m_animationChain = new ArrayList<GameAnimation>();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        handleStart();
    }

    @Override
    protected void onStart()
    {
        // handleStart runs on every start, including a return from another screen. Because the
        // new-game extra is removed after the first read, repeated runs leave a game in progress
        // untouched.
        super.onStart();
        handleStart();
    }

    /**
     * Handles a request for a new game carried in the intent, then blanks the labels when a fresh
     * setup is pending.
     */
    protected void handleStart()
    {
        if (getIntent().getBooleanExtra(GameActivity.BundleExtraStartNewGame, false)) {
            // taken once, so a later onStart (returning to the game) keeps the game in progress
            getIntent().removeExtra(GameActivity.BundleExtraStartNewGame);

            // The old game is detached first, so its callbacks no longer reach this activity once
            // the reference is gone.
            if (m_game != null) {
                m_game.setDelegate(null);
                m_game = null;

                // Any pulsing hint frames from the old game are cleared, and the hint flag is
                // reset so the next game can hint.
                stopFlashingHints();
                m_currentlyHinting = false;

                // Essentially, reset the game
                m_setupOnViewDidAppear = true;
            }
        }

        // Labels are blanked only when a setup is pending, both on first start and after a reset.
        // Returning to a running game keeps the labels as they were.
        if (m_setupOnViewDidAppear == true) {
            m_labelCardsRemaining.setText("");
            m_scoreLabel.setText("");
            m_labelNumOfSets.setText("");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The game is told about resume and pause only while one exists. Before a deck is chosen
        // these calls are skipped.
        if (m_game != null) {
            m_game.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (m_game != null) {
            m_game.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // onWindowFocusChanged fires on both gaining and losing focus. The flag is cleared first,
        // so the block runs once per pending setup, at a point where the playable area and root
        // view have measured sizes for setupInitialCells and the banners.
        super.onWindowFocusChanged(hasFocus);

        if (m_setupOnViewDidAppear) {
            m_setupOnViewDidAppear = false;

            setupCellSelectionImageViews();

            p_showGameChoices();
        }
    }

    /**
     * Opens the name-entry screen directly, without a score bundle.
     */
    public void DEV_enterNameClicked(View sender)
    {
        Intent i = new Intent(sender.getContext(), EnterNameActivity.class);
        startActivity(i);
    }

    /**
     * Opens the win screen directly, without a score bundle.
     */
    public void DEV_winClicked(View sender)
    {
        Intent i = new Intent(sender.getContext(), GameWinActivity.class);
        startActivity(i);
    }

    public void backClicked(View sender)
    {
        // Ignored while the game-over sequence is running.
        if (m_backAndHintDisabled) {
            return;
        }

        finish();
    }

    /**
     * Starts pulsing frames on two cells taken from the game's hint. Nothing happens while back
     * and hint are disabled, while a hint is already showing, or before a game exists.
     */
    public void hintPressed(View sender)
    {
        if (m_backAndHintDisabled) {
            return;
        }

        if (m_currentlyHinting) {
            return;
        }

        if (m_game == null) {
            return;
        }

        // markUsedHint runs before the positions are checked, so it is called even when hints()
        // reports -1 and nothing flashes.
        m_game.markUsedHint();

        m_currentlyHinting = true;

        // The list is read as four values: x and y of the first card, then x and y of the second.
        ArrayList<Integer>  hintPositions = m_game.hints();

        m_hint1_x = hintPositions.get(0);
        m_hint1_y = hintPositions.get(1);
        m_hint2_x = hintPositions.get(2);
        m_hint2_y = hintPositions.get(3);

        startFlashingHints();
    }

    public void activeCardPressed(View sender)
    {
        // Only card buttons reach this method, through the listener set in reloadAllCardButtons.
        if (sender instanceof Button == false) {
            return;
        }

        // Note: Listener for this is added in reloadAllCardButtons

        ArrayList<Integer>  positionOfCard = positionOfActiveCardButton((Button)sender);

        // The first tap on a cell selects it and a second tap deselects it, so fewer than three
        // cells selected just updates the frames.
        toggleActiveCardButtonSelectedAt(positionOfCard.get(0), positionOfCard.get(1));

        // Did we just push the 3rd?
        if (numberOfActiveCardButtonsSelected() == 3) {

            // The six values come in grid scan order, with x in the outer loop and y in the inner
            // loop, not in the order the cards were tapped.
            ArrayList<Integer>  cardSpots = positionsOf3SelectedCardButtons();

            int card1_x = cardSpots.get(0);
            int card1_y = cardSpots.get(1);
            int card2_x = cardSpots.get(2);
            int card2_y = cardSpots.get(3);
            int card3_x = cardSpots.get(4);
            int card3_y = cardSpots.get(5);

            // Deselect
            toggleActiveCardButtonSelectedAt(card1_x, card1_y);
            toggleActiveCardButtonSelectedAt(card2_x, card2_y);
            toggleActiveCardButtonSelectedAt(card3_x, card3_y);

            // The selection is already empty at this point. makeMove returns nothing, so this
            // activity learns the outcome only through its delegate methods, which queue the
            // matching animation.
            m_game.makeMove(
                    card1_x, card1_y,
                    card2_x, card2_y,
                    card3_x, card3_y
            );
        }
    }

    /////////
    // Lifecycle
    /////////
    private void p_resetGameWithCardDeck(CardDeck cardDeck)
    {
        // The delegate is set before start, so callbacks made during start reach this activity.
        // reloadAllCardButtons runs after start, so the buttons show whatever cards start placed.
        m_game = new Game(cardDeck);
        m_game.setDelegate(this);
        m_game.start();

        m_labelCardsRemaining.setText("");
        m_labelNumOfSets.setText("");

        reloadAllCardButtons();
    }

    private RelativeLayout rootView()
    {
        // Returns the first child of the content frame, which is the root of the layout set in
        // onCreate. Banners are added here rather than to the playable area so they can span the
        // full width.
        return (RelativeLayout)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
    }

    private Drawable p_bannerBackingImage()
    {
        // The banner image is decoded from resources and stretched to the root view's width while
        // keeping its own height. The width is 0 before layout, which is one reason banners are
        // built only after focus arrives.
        float width = p_bannerSizeWidth();

        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none_available);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                imageBitmap,
                (int)width,
                imageBitmap.getHeight(),
                true
        );

        return new BitmapDrawable(scaledBitmap);
    }

    private float p_bannerSizeWidth()
    {
        // The banner is always exactly as wide as the root view.
        return rootView().getWidth();
    }

    private float p_bannerSizeHeight()
    {
        // The banner height is the natural pixel height of the decoded backing image.
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.none_available);

        return imageBitmap.getHeight();
    }

    private SizeF p_bannerSize()
    {
        float width = p_bannerSizeWidth();
        float height = p_bannerSizeHeight();

        return new SizeF(width, height);
    }

    /**
     * Builds a banner-styled button with its text colour, pixel text size and a size from
     * p_bannerSize. Only marginTop and ALIGN_PARENT_TOP are set on the layout params, so the
     * button sits at the root's left edge and, being full width, already fills it horizontally.
     */
    private Button p_bannerButton(int marginLeft, int marginTop)
    {
        SizeF bannerSize = p_bannerSize();

        Button button = new Button(rootView().getContext());

        button.setBackgroundDrawable(p_bannerBackingImage());
        button.setTextColor(getResources().getColor(R.color.default_textcolor));
        // The dimension is applied in raw pixels, so its resolved pixel size is used unchanged.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.Common_TitleTextSize));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)bannerSize.width, (int)bannerSize.height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, marginTop, 0, 0);
        button.setLayoutParams(layoutParams);

        return button;
    }

    private float p_bannerStartX()
    {
        // Just past the right edge of the root view.
        return rootView().getWidth();
    }

    private float p_bannerEndX()
    {
        // Centres the banner horizontally. With a root width of 1080 and a banner as wide as the
        // root, the result is 540 - 540 = 0.
        return (rootView().getWidth() / 2) - (p_bannerSize().width / 2);
    }

    private float p_bannerFinalX()
    {
        // One banner width to the left of zero, which is just off the left edge.
        return -1 * p_bannerSize().width;
    }

    /**
     * Stacks three deck buttons around the vertical centre of the playable area and slides them in
     * from the right.
     */
    private void p_showGameChoices()
    {
        SizeF bannerSize = p_bannerSize();

        float topOfPlayableArea = m_playableArea.getTop();
        int heightOfPlayableArea = m_playableArea.getHeight();

        // The height is halved with integer division before being added. For example, a top of 200
        // and a height of 1000 give a centre of 700.
        float centerOfPlayableArea = topOfPlayableArea + (heightOfPlayableArea / 2);

        // Continuing the example with a banner height of 100, Half Deck sits at 650, Easy one
        // banner above at 550, and Full Deck one banner below at 750.
        float placementY = centerOfPlayableArea - (bannerSize.height / 2);

        float startX = p_bannerStartX();
        float endX = p_bannerEndX();

        m_halfDeckButton = p_bannerButton((int)endX, (int)placementY);
        m_halfDeckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_playHalfGame();
            }
        });
        m_halfDeckButton.setText("Half Deck");
        rootView().addView(m_halfDeckButton);

        m_easyButton = p_bannerButton((int)endX, (int)(placementY - bannerSize.height));
        m_easyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_playEasyGame();
            }
        });
        m_easyButton.setText("Easy");
        rootView().addView(m_easyButton);

        m_fullDeckButton = p_bannerButton((int)endX, (int)(placementY + bannerSize.height));
        m_fullDeckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_playFullGame();
            }
        });
        m_fullDeckButton.setText("Full Deck");
        rootView().addView(m_fullDeckButton);

        // Translation deltas are relative to each view's laid-out position. Starting at startX -
        // endX places a banner just past the right edge, and it slides to its place over 200 ms.
        // Each button gets its own Animation instance.
        Animation animation1 = new TranslateAnimation(startX - endX, 0, 0, 0);
        Animation animation2 = new TranslateAnimation(startX - endX, 0, 0, 0);
        Animation animation3 = new TranslateAnimation(startX - endX, 0, 0, 0);

        animation1.setDuration(200);
        animation2.setDuration(200);
        animation3.setDuration(200);

        m_halfDeckButton.startAnimation(animation1);
        m_easyButton.startAnimation(animation2);
        m_fullDeckButton.startAnimation(animation3);
    }

    /**
     * Logs the choice, then fades out the other two banners and slides Easy away before building
     * the game.
     */
    private void p_playEasyGame()
    {
        HashMap<String, String>    logParams = new HashMap<String, String>();
        logParams.put("Deck", "Easy");
        FlurryProxy.logEvent("Game.SelectedDeck", logParams);

        // The first two arguments fade, and the third is the chosen banner that slides off to the
        // left.
        p_animateFadeOut(m_halfDeckButton, m_fullDeckButton, m_easyButton, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // All three banners have been removed by this point, so the references are
                // cleared.
                m_fullDeckButton = null;
                m_halfDeckButton = null;
                m_easyButton = null;

                // The flag is set around the reset so that any gameAllActiveCardsPlaced callback
                // made while the game is dealt returns early. The single placement animation is
                // then queued explicitly below.
                m_setupOnViewDidAppear = true;
                p_resetGameWithCardDeck(CardDeck.Easy);
                m_setupOnViewDidAppear = false;

                GameAnimation animation = new GameAnimation();
                animation.setType(GameAnimation.Type.ActiveCardsPlaced);
                addAnimationToChain(animation);

                return null;
            }
        });
    }

    /**
     * Same sequence as p_playEasyGame, using the half deck and sliding the Half Deck banner away.
     */
    private void p_playHalfGame()
    {
        HashMap<String, String>    logParams = new HashMap<String, String>();
        logParams.put("Deck", "Half");
        FlurryProxy.logEvent("Game.SelectedDeck", logParams);

        p_animateFadeOut(m_fullDeckButton, m_easyButton, m_halfDeckButton, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                m_fullDeckButton = null;
                m_halfDeckButton = null;
                m_easyButton = null;

                m_setupOnViewDidAppear = true;
                p_resetGameWithCardDeck(CardDeck.Half);
                m_setupOnViewDidAppear = false;

                GameAnimation animation = new GameAnimation();
                animation.setType(GameAnimation.Type.ActiveCardsPlaced);
                addAnimationToChain(animation);

                return null;
            }
        });
    }

    /**
     * Same sequence as p_playEasyGame, using the full deck and sliding the Full Deck banner away.
     */
    private void p_playFullGame()
    {
        HashMap<String, String>    logParams = new HashMap<String, String>();
        logParams.put("Deck", "Full");
        FlurryProxy.logEvent("Game.SelectedDeck", logParams);

        p_animateFadeOut(m_halfDeckButton, m_easyButton, m_fullDeckButton, new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                m_fullDeckButton = null;
                m_halfDeckButton = null;
                m_easyButton = null;

                m_setupOnViewDidAppear = true;
                p_resetGameWithCardDeck(CardDeck.Full);
                m_setupOnViewDidAppear = false;

                GameAnimation animation = new GameAnimation();
                animation.setType(GameAnimation.Type.ActiveCardsPlaced);
                addAnimationToChain(animation);

                return null;
            }
        });
    }

    /**
     * Assumes the view still has a ViewGroup parent.
     */
    private void p_removeViewFromParent(View view)
    {
        ((ViewGroup)view.getParent()).removeView(view);
    }

    /**
     * Posting the removal makes it run after the current animation callback has returned, rather
     * than while the parent is still dispatching the animation.
     */
    private void p_removeViewFromParentWithinAnimation(final View view)
    {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                p_removeViewFromParent(view);
            }
        });
    }

    /**
     * Timeline: both other buttons fade over 0–300 ms. When button2 finishes, the chosen button
     * waits 300 ms and then slides left for 200 ms. The completion function runs at about 800 ms,
     * after the slide ends. Only button2's listener continues the sequence, so the two fades are
     * expected to finish together.
     */
    private void p_animateFadeOut(final Button button1, final Button button2, final Button animateButton, final Callable<Void> completionFunction)
    {
        /**
         * Views are removed from their parent via a posted Handler call rather than directly
         * inside onAnimationEnd.
         *
         */

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Nothing follows this fade except removing the first button.
                p_removeViewFromParentWithinAnimation(button1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        button1.startAnimation(animation);

        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The off-screen end position is measured when the fade ends, using the current
                // root width.
                final float endAnimateButtonX = p_bannerFinalX();

                p_removeViewFromParentWithinAnimation(button2);

                TranslateAnimation animation1 = new TranslateAnimation(0, endAnimateButtonX, 0, 0);
                animation1.setDuration(200);
                animation1.setStartOffset(300);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after the chosen button has moved off screen
                        p_removeViewFromParentWithinAnimation(animateButton);

                        // An exception from the completion is printed and not rethrown. If the
                        // reset fails, the banners are gone and no game board appears.
                        try {
                            completionFunction.call();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animateButton.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        button2.startAnimation(animation);
    }

    /////////////
    // GameDelegate
    /////////////
    @Override
    public void gameAllActiveCardsRemoved(Game game)
    {
        // Queued like every other callback, so the removal plays only after whatever animation is
        // running now.
        GameAnimation   animation = new GameAnimation();
        animation.setType(GameAnimation.Type.ActiveCardsRemoved);

        addAnimationToChain(animation);
    }

    @Override
    public void gameAllActiveCardsPlaced(Game game)
    {
        if (m_setupOnViewDidAppear) {
            // The game is still being set up; the placement animation is queued separately
            return;
        }

        GameAnimation   animation = new GameAnimation();
        animation.setType(GameAnimation.Type.ActiveCardsPlaced);

        addAnimationToChain(animation);
    }

    @Override
    public void gameReplace3ActiveCards(
            Game game,
            int card1_x, int card1_y,
            int card2_x, int card2_y,
            int card3_x, int card3_y
    )
    {
        // The cards are read from the game when the callback arrives and stored in the animation.
        // The entry may wait in the queue while later moves change the board, so reading them at
        // play time could show different cards.
        GameAnimation   animation = new GameAnimation();
        animation.setType(GameAnimation.Type.ValidSet);
        animation.setX1(card1_x);
        animation.setY1(card1_y);
        animation.setX2(card2_x);
        animation.setY2(card2_y);
        animation.setX3(card3_x);
        animation.setY3(card3_y);

        animation.setCard1(m_game.activeCardForXY(card1_x, card1_y));
        animation.setCard2(m_game.activeCardForXY(card2_x, card2_y));
        animation.setCard3(m_game.activeCardForXY(card3_x, card3_y));

        addAnimationToChain(animation);
    }

    @Override
    public void gameInvalidSet(
            Game game,
            final int card1_x, final int card1_y,
            final int card2_x, final int card2_y,
            final int card3_x, final int card3_y)
    {
        // Only positions are stored, because an invalid set leaves the cards unchanged.
        GameAnimation   animation = new GameAnimation();
        animation.setType(GameAnimation.Type.InvalidSet);
        animation.setX1(card1_x);
        animation.setY1(card1_y);
        animation.setX2(card2_x);
        animation.setY2(card2_y);
        animation.setX3(card3_x);
        animation.setY3(card3_y);

        addAnimationToChain(animation);
    }

    @Override
    public void gameNumberOfActiveSetsUpdatedTo(Game game, int newNumberOfSets)
    {
        final String newText;

        // Exactly one gives the singular wording, for example "1 Combination Available". Zero and
        // two or more get the plural.
        if (newNumberOfSets == 1) {
            newText = String.format("%d Combination Available", newNumberOfSets);
        }
        else {
            newText = String.format("%d Combinations Available", newNumberOfSets);
        }

        // A duration of 0 makes the fade-out end at once, so the new text appears with only the
        // 400 ms fade-in.
        int duration = 0;
        if (m_labelNumOfSets.getText() != null && m_labelNumOfSets.getText() != "") {
            duration = 400;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text changes only at the end of the fade-out, so the old value is never seen
                // at full opacity after the swap.
                m_labelNumOfSets.setText(newText);

                AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
                animation2.setDuration(400);
                m_labelNumOfSets.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        m_labelNumOfSets.startAnimation(alphaAnimation);
    }

    @Override
    public void gameNumberOfCardsNotInPlayUpdatedTo(Game game, int newNumberOfCards)
    {
        // Shown as a bare number. The same fade-out, swap and fade-in pattern is used as for the
        // sets label.
        final String newText = String.format("%d", newNumberOfCards);

        if (newText.equals(m_labelCardsRemaining.getText())) {
            return;
        }

        int duration = 0;
        if (m_labelCardsRemaining.getText() != null && m_labelCardsRemaining.getText() != "") {
            duration = 400;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_labelCardsRemaining.setText(newText);

                AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
                animation2.setDuration(400);
                m_labelCardsRemaining.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        m_labelCardsRemaining.startAnimation(alphaAnimation);
    }

    @Override
    public void gameEnded(Game game)
    {
        // Disabled immediately, while the GameOver entry may still wait behind earlier animations
        // in the queue.
        m_backAndHintDisabled = true;

        GameAnimation   animation = new GameAnimation();
        animation.setType(GameAnimation.Type.GameOver);

        addAnimationToChain(animation);
    }

    @Override
    public void gameWillShuffleActiveCards(Game game)
    {
        // The banner itself is shown when this entry reaches the head of the queue.
        GameAnimation   animation = new GameAnimation();
        animation.setType(GameAnimation.Type.ShuffleBanner);

        addAnimationToChain(animation);
    }

    @Override
    public void gameSetMadeWithScore(Game game, final int score)
    {
    }

    @Override
    public Context gameGetContext() {

        // The game receives this activity as its Context.
        return this;
    }

    @Override
    public void gameScoreChangedToValue(Game game, int newScore) {

        // Set directly, without animation, on every score change.
        m_scoreLabel.setText(String.format("Score: %d", newScore));
    }

    //////////////
    // Animation chaining
    //////////////
    public void addAnimationToChain(GameAnimation gameAnimation)
    {
        m_animationChain.add(gameAnimation);

        if (m_animationChain.size() == 1) {
            playNextAnimation();
        }
    }

    /**
     * Reads the head without removing it. Each case is responsible for eventually calling
     * p_continueAnimationChain, except GameOver, which clears the queue.
     */
    public void playNextAnimation()
    {
        if (m_animationChain.size() == 0) {
            return;
        }

        GameAnimation   animation = m_animationChain.get(0);

        switch(animation.type())
        {
            case ActiveCardsPlaced:
            {
                // First pass: every button is made visible and given its card image. An empty slot
                // gets no background.
                for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
                    for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                        Button activeCardButton = m_activeCardButtons[x][y];

                        activeCardButton.setVisibility(View.VISIBLE);

                        Card theCard = m_game.activeCardForXY(x, y);
                        if (theCard != null) {
                            activeCardButton.setBackgroundDrawable(
                                    CardImageGenerator.imageForCard(
                                            activeCardButton.getContext(),
                                            theCard
                                    ));
                        }
                        else {
                            activeCardButton.setBackgroundDrawable(null);
                        }
                    }
                }

                // Second pass: every cell runs the same loaded animation, started in the same
                // loop, so the last cell finishing stands for all of them.
                for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
                    for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                        Button activeCardButton = m_activeCardButtons[x][y];

                        Animation theAnimation = AnimationUtils.loadAnimation(
                                activeCardButton.getContext(),
                                R.anim.active_card_placed
                        );

                        // This is true only for the last cell, x = columns - 1 and y = rows - 1,
                        // so the chain advances exactly once.
                        if (x+1 >= Game.ActiveCardsNumberOfColumns && y+1 >= Game.ActiveCardsNumberOfRows) {
                            theAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    p_continueAnimationChain();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        activeCardButton.startAnimation(theAnimation);
                    }
                }

                break;
            }

            // Same pattern as placement but with the removal animation. Button visibility and
            // backgrounds are not changed here.
            case ActiveCardsRemoved:
            {
                for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
                    for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                        Button activeCardButton = m_activeCardButtons[x][y];

                        Animation theAnimation = AnimationUtils.loadAnimation(
                                activeCardButton.getContext(),
                                R.anim.active_card_removed
                        );

                        if (x+1 >= Game.ActiveCardsNumberOfColumns && y+1 >= Game.ActiveCardsNumberOfRows) {
                            theAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    p_continueAnimationChain();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        activeCardButton.startAnimation(theAnimation);
                    }
                }

                break;
            }

            case ValidSet:
            {
                // A valid set ends any hint on screen, so the next hint press works again.
                stopFlashingHints();
                m_currentlyHinting = false;

                final GameAnimation animationFinal = animation;

                // The correct-set frame is drawn on the same overlay layer used for wrong sets.
                ImageView cell_1 = cellFailSelectionImageViewFor(animation.x1(), animation.y1());
                ImageView cell_2 = cellFailSelectionImageViewFor(animation.x2(), animation.y2());
                ImageView cell_3 = cellFailSelectionImageViewFor(animation.x3(), animation.y3());

                cell_1.setImageDrawable(p_correctActiveCardCellImage());
                cell_2.setImageDrawable(p_correctActiveCardCellImage());
                cell_3.setImageDrawable(p_correctActiveCardCellImage());

                // Animations 1–3 fade the three frames, and 4–6 fade the three card buttons. All
                // six start after 100 ms and last 400 ms.
                Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
                Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
                Animation animation3 = new AlphaAnimation(1.0f, 0.0f);
                Animation animation4 = new AlphaAnimation(1.0f, 0.0f);
                Animation animation5 = new AlphaAnimation(1.0f, 0.0f);
                Animation animation6 = new AlphaAnimation(1.0f, 0.0f);

                animation1.setStartOffset(100);
                animation2.setStartOffset(100);
                animation3.setStartOffset(100);
                animation4.setStartOffset(100);
                animation5.setStartOffset(100);
                animation6.setStartOffset(100);

                animation1.setDuration(400);
                animation2.setDuration(400);
                animation3.setDuration(400);
                animation4.setDuration(400);
                animation5.setDuration(400);
                animation6.setDuration(400);

                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The overlay's image alpha is restored and its image cleared, so the
                        // layer is empty for the next result.
                        cell_1.setAlpha(255);
                        cell_1.setImageDrawable(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cell_2.setAlpha(255);
                        cell_2.setImageDrawable(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animation3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cell_3.setAlpha(255);
                        cell_3.setImageDrawable(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animation4.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When a button has faded out, its stored card replaces the old one and
                        // the button fades back in over 400 ms.
                        setCardButtonToCard(animationFinal.card1(), animationFinal.x1(), animationFinal.y1());

                        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(400);
                        m_activeCardButtons[animationFinal.x1()][animationFinal.y1()].startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animation5.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setCardButtonToCard(animationFinal.card2(), animationFinal.x2(), animationFinal.y2());

                        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(400);
                        m_activeCardButtons[animationFinal.x2()][animationFinal.y2()].startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animation6.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only the third card's fade-in continues the chain, at about 100 + 400 +
                        // 400 = 900 ms. The first two end at the same time without advancing it.
                        setCardButtonToCard(animationFinal.card3(), animationFinal.x3(), animationFinal.y3());

                        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(400);
                        fadeIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                p_continueAnimationChain();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        m_activeCardButtons[animationFinal.x3()][animationFinal.y3()].startAnimation(fadeIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                cell_1.startAnimation(animation1);
                cell_2.startAnimation(animation2);
                cell_3.startAnimation(animation3);

                m_activeCardButtons[animationFinal.x1()][animationFinal.y1()].startAnimation(animation4);
                m_activeCardButtons[animationFinal.x2()][animationFinal.y2()].startAnimation(animation5);
                m_activeCardButtons[animationFinal.x3()][animationFinal.y3()].startAnimation(animation6);

                break;
            }

            case InvalidSet:
            {
                // The cards themselves are untouched. Only the wrong-set frames flash.
                ImageView cell_1 = cellFailSelectionImageViewFor(animation.x1(), animation.y1());
                ImageView cell_2 = cellFailSelectionImageViewFor(animation.x2(), animation.y2());
                ImageView cell_3 = cellFailSelectionImageViewFor(animation.x3(), animation.y3());

                cell_1.setImageDrawable(p_wrongActiveCardCellImage());
                cell_2.setImageDrawable(p_wrongActiveCardCellImage());
                cell_3.setImageDrawable(p_wrongActiveCardCellImage());

                Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
                Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
                Animation animation3 = new AlphaAnimation(1.0f, 0.0f);

                animation1.setDuration(400);
                animation2.setDuration(400);
                animation3.setDuration(400);

                animation1.setStartOffset(100);
                animation2.setStartOffset(100);
                animation3.setStartOffset(100);

                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cell_1.setAlpha(255);
                        cell_1.setImageDrawable(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cell_2.setAlpha(255);
                        cell_2.setImageDrawable(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animation3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The third frame's end advances the chain after 100 + 400 = 500 ms. The
                        // other two frames end at the same time.
                        cell_3.setAlpha(255);
                        cell_3.setImageDrawable(null);

                        p_continueAnimationChain();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                cell_1.startAnimation(animation1);
                cell_2.startAnimation(animation2);
                cell_3.startAnimation(animation3);
                break;
            }

            case GameOver:
            {
                SizeF bannerSize = p_bannerSize();

                // Centres the banner vertically in the root view. For example, a root height of
                // 1920 and a banner height of 100 give 910.
                final float bannerYPos = (rootView().getHeight() / 2) - (bannerSize.height / 2);

                float startX = p_bannerStartX();
                float endX = p_bannerEndX();
                final float finalX = p_bannerFinalX();

                Button bannerImage = p_bannerButton((int)endX, (int)bannerYPos);
                bannerImage.setText("You Win!");

                rootView().addView(bannerImage);

                // fromXDelta startX starts the banner one root width to the right of its left-edge
                // position. It slides in over 200 ms.
                TranslateAnimation animation1 = new TranslateAnimation(startX, 0, 0, 0);
                animation1.setDuration(200);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TranslateAnimation animation2 = new TranslateAnimation(0, finalX, 0, 0);
                        animation2.setDuration(200);
                        // The banner holds for 1000 ms, then slides off to the left over 200 ms.
                        animation2.setStartOffset(1000);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                p_removeViewFromParentWithinAnimation(bannerImage);

                                // The score bundle is built from the finished game's deck, score,
                                // hints used and invalid sets tried.
                                GameScore gameScore = new GameScore();
                                gameScore.setCardDeck(m_game.cardDeck());
                                gameScore.setScore(m_game.score());
                                gameScore.setHintsUsed(m_game.numberOfHintsUsed());
                                gameScore.setInvalidSetsTried(m_game.numberOfInvalidSetsTried());

                                // Back and hint are re-enabled before the next screen opens, so
                                // they work if the user returns to this activity.
                                m_backAndHintDisabled = false;

                                // A high score for this deck leads to name entry. Any other result
                                // leads to the win screen. Both screens receive the same score
                                // bundle.
                                if (HighScoreManager.getInstance().wouldScoreBeHighScoreForDeck(GameActivity.this, gameScore, m_game.cardDeck())) {
                                    // Go to the high score page

                                    Intent intent = new Intent(rootView().getContext(), EnterNameActivity.class);
                                    intent.putExtra(EnterNameActivity.BundleExtraGameScore, gameScore.bundle());
                                    startActivity(intent);

                                }
                                else {
                                    // Go to the Game Win page

                                    Intent intent = new Intent(rootView().getContext(), GameWinActivity.class);
                                    intent.putExtra(GameWinActivity.BundleExtraGameScore, gameScore.bundle());
                                    startActivity(intent);
                                }

                                // The queue is cleared instead of continued, which drops both this
                                // entry and anything queued behind it.
                                m_animationChain.clear();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        bannerImage.startAnimation(animation2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                bannerImage.startAnimation(animation1);

                break;
            }

            case ShuffleBanner:
            {
                SizeF bannerSize = p_bannerSize();

                final float bannerYPos = (rootView().getHeight() / 2) - (bannerSize.height / 2);

                float startX = p_bannerStartX();
                float endX = p_bannerEndX();
                final float finalX = p_bannerFinalX();

                Button bannerImage = p_bannerButton((int)endX, (int)bannerYPos);

                bannerImage.setText("Shuffle!");

                rootView().addView(bannerImage);

                TranslateAnimation animation1 = new TranslateAnimation(startX, 0, 0, 0);
                animation1.setDuration(200);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TranslateAnimation animation2 = new TranslateAnimation(0, finalX, 0, 0);
                        animation2.setDuration(200);
                        // The shuffle banner holds for 550 ms between its 200 ms slide-in and its
                        // 200 ms slide-out.
                        animation2.setStartOffset(550);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                p_removeViewFromParentWithinAnimation(bannerImage);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        bannerImage.startAnimation(animation2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bannerImage.startAnimation(animation1);

                // The chain moves on at once, so the next queued animation plays while the banner
                // is still crossing the screen.
                p_continueAnimationChain();
                break;
            }

            default:
            {
                final String tag = "com.teltavex.combinations";

                Log.e(tag, "[animationchain] Unknown animation");

                // Unknown entries are logged and skipped, so the queue does not stall.
                p_continueAnimationChain();
                break;
            }
        }
    }

    /**
     * Builds a TextView of the given size, anchored to the top-left of its parent by its layout
     * params. It is returned without being added to any view.
     */
    public TextView generateBannerLabelText(String text, SizeF size)
    {
        TextView    result = new TextView(getWindow().getContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)size.width, (int)size.height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        result.setLayoutParams(layoutParams);

        result.setText(text);

        return result;
    }

    /**
     * Must be called exactly once, by the animation at the head of the queue. An extra call would
     * drop the next entry without playing it, and a call on an empty queue throws.
     */
    private void p_continueAnimationChain()
    {
        m_animationChain.remove(0);
        playNextAnimation();
    }

    /**
     * Both hinted overlays pulse from transparent to opaque and back every 500 ms, repeating until
     * stopFlashingHints clears them.
     */
    public void startFlashingHints()
    {
        if (m_hint1_x == -1 || m_hint1_y == -1 || m_hint2_x == -1 || m_hint2_y == -1) {
            return;
        }

        m_cellFlashingImages[m_hint1_x][m_hint1_y].setImageDrawable(p_selectedActiveCardCellImage());
        m_cellFlashingImages[m_hint2_x][m_hint2_y].setImageDrawable(p_selectedActiveCardCellImage());

        AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
        anim1.setDuration(500);
        anim1.setRepeatCount(Animation.INFINITE);
        anim1.setRepeatMode(Animation.REVERSE);
        m_cellFlashingImages[m_hint1_x][m_hint1_y].startAnimation(anim1);

        AlphaAnimation anim2 = new AlphaAnimation(0.0f, 1.0f);
        anim2.setDuration(500);
        anim2.setRepeatCount(Animation.INFINITE);
        anim2.setRepeatMode(Animation.REVERSE);
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        m_cellFlashingImages[m_hint2_x][m_hint2_y].startAnimation(anim2);
    }

    /**
     * Clears the animation and the image on the two most recently hinted cells.
     */
    public void stopFlashingHints()
    {
        // The hint positions are not reset to -1 here, so a later call simply
        // clears the last hinted cells again

        m_cellFlashingImages[m_hint1_x][m_hint1_y].clearAnimation();
        m_cellFlashingImages[m_hint1_x][m_hint1_y].setImageDrawable(null);
        m_cellFlashingImages[m_hint2_x][m_hint2_y].clearAnimation();
        m_cellFlashingImages[m_hint2_x][m_hint2_y].setImageDrawable(null);
    }

    /////////
    // Layout
    /////////
    private Drawable p_selectedActiveCardCellImage()
    {
        // These three getters fetch the selected, wrong and correct frame drawables from resources
        // on every call.
        return getWindow().getContext().getResources().getDrawable(R.drawable.cellselected);
    }

    private Drawable p_wrongActiveCardCellImage()
    {
        return getWindow().getContext().getResources().getDrawable(R.drawable.cellwrong);
    }

    private Drawable p_correctActiveCardCellImage()
    {
        return getWindow().getContext().getResources().getDrawable(R.drawable.cellcorrect);
    }

    SizeF playableAreaSize()
    {
        // Both values are 0 until the view has been laid out, which is why grid setup waits for
        // window focus.
        return new SizeF(m_playableArea.getWidth(), m_playableArea.getHeight());
    }

    /**
     * Calculates the RectF of a card button scaled to 80% of its backing cell
     * and centered within it.
     *
     */
    RectF rectForActiveCardButtonAt(int x, int y)
    {
        // Position and size come from the backing cell's layout params, so setupInitialCells must
        // have run first. For example, a 200-pixel cell with margins (0, 100) gives a 160×160 card
        // and offsets of 20, so the rect is left 20, top 120, right 180, bottom 280.
        ImageView cell = cellBackingImageViewFor(x, y);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cell.getLayoutParams();

        int marginLeft = layoutParams.leftMargin;
        int marginTop = layoutParams.topMargin;
        int width = layoutParams.width;
        int height = layoutParams.height;

        float cardWidth = width * 0.8f;
        float cardHeight = height * 0.8f;

        float horizontalDiff = width - cardWidth;
        horizontalDiff = horizontalDiff / 2;

        float verticalDiff = height - cardHeight;
        verticalDiff = verticalDiff / 2;

        // Each edge is truncated to whole pixels, and the width and height are truncated
        // separately.
        int left = (int)(marginLeft + horizontalDiff);
        int top = (int)(marginTop + verticalDiff);
        int right = left + (int)cardWidth;
        int bottom = top + (int)cardHeight;

        return new RectF(left, top, right, bottom);
    }

    /**
     * Recreates every card button from the current game. It requires a non-null m_game and the
     * backing cells from setupInitialCells.
     */
    void reloadAllCardButtons()
    {
        for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
            for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                Button  cardButton = m_activeCardButtons[x][y];

                if (cardButton != null) {
                    // Destroy whatever is there
                    p_removeViewFromParent(cardButton);

                    cardButton = null;
                }

                if (cardButton == null) {
                    // Go ahead and create it
                    cardButton = new Button(m_playableArea.getContext());

                    RectF scaledRect = rectForActiveCardButtonAt(x, y);

                    // Set correct widths/height
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) scaledRect.width(), (int) scaledRect.height());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.setMargins((int) scaledRect.left, (int) scaledRect.top, 0, 0);
                    cardButton.setLayoutParams(layoutParams);

                    cardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            activeCardPressed(v);
                        }
                    });

                    // Buttons are added after the backing cells and overlays, so they draw above
                    // them. At 80% of the cell size, the frames stay visible around each card.
                    m_playableArea.addView(cardButton);

                    m_activeCardButtons[x][y] = cardButton;
                }

                // Set what needs to be on the button
                setCardButtonToCard(
                    m_game.activeCardForXY(x, y),
                    x, y
                );
            }
        }
    }

    /**
     * The frame is set as the overlay's background, not its image, so it does not conflict with
     * anything drawn on the other overlay layers.
     */
    void toggleActiveCardButtonSelectedAt(int x, int y)
    {
        m_cardButtonSelected[x][y] = !m_cardButtonSelected[x][y];

        if (m_cardButtonSelected[x][y]) {
            cellSelectionImageViewFor(x, y).setBackgroundDrawable(p_selectedActiveCardCellImage());
        }
        else {
            cellSelectionImageViewFor(x, y).setBackgroundDrawable(null);
        }
    }

    /**
     * Scans the whole grid each time, because the count is not cached.
     */
    int numberOfActiveCardButtonsSelected()
    {
        int number = 0;

        for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
            for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                if (m_cardButtonSelected[x][y]) {
                    number++;
                }
            }
        }

        return number;
    }

    ArrayList<Integer> positionOfActiveCardButton(Button theCardButton)
    {
        // Matches by object identity and returns [x, y]. It returns null for a view that is not a
        // current card button.
        for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
            for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                Button  button = m_activeCardButtons[x][y];

                if (theCardButton == button) {
                    ArrayList<Integer>  result = new ArrayList<Integer>();
                    result.add(x);
                    result.add(y);

                    return result;
                }
            }
        }

        return null;
    }

    ArrayList<Integer> positionsOf3SelectedCardButtons()
    {
        // Returns six values as soon as the third selected cell is found, or null when fewer than
        // three are selected. For example, selections at (2,1), (0,3) and (1,0) give [0, 3, 1, 0,
        // 2, 1].
        ArrayList<Integer>   result = new ArrayList<Integer>();

        for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
            for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                if (m_cardButtonSelected[x][y] == true) {
                    result.add(x);
                    result.add(y);

                    if (result.size() == 6) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    ImageView cellBackingImageViewFor(int x, int y)
    {
        // Any position outside x 0..2 and y 0..3 falls through to null.
        if (x == 0 && y == 0) {return m_cell_0_0;}
        if (x == 0 && y == 1) {return m_cell_0_1;}
        if (x == 0 && y == 2) {return m_cell_0_2;}
        if (x == 0 && y == 3) {return m_cell_0_3;}

        if (x == 1 && y == 0) {return m_cell_1_0;}
        if (x == 1 && y == 1) {return m_cell_1_1;}
        if (x == 1 && y == 2) {return m_cell_1_2;}
        if (x == 1 && y == 3) {return m_cell_1_3;}

        if (x == 2 && y == 0) {return m_cell_2_0;}
        if (x == 2 && y == 1) {return m_cell_2_1;}
        if (x == 2 && y == 2) {return m_cell_2_2;}
        if (x == 2 && y == 3) {return m_cell_2_3;}

        return null;
    }

    ImageView cellSelectionImageViewFor(int x, int y)
    {
        return m_cellSelectionImages[x][y];
    }

    ImageView cellFailSelectionImageViewFor(int x, int y)
    {
        return m_cellFailSelectionImages[x][y];
    }

    void setupCellSelectionImageViews()
    {
        // The backing cells have to exist first, because each overlay copies its cell's layout
        // params.
        setupInitialCells();

        // The add order sets the stacking within each cell: the backing cell, then the hint layer,
        // then the selection layer, with the result layer on top. All three overlays share the
        // cell's layout params, so they cover it exactly.
        for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
            for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                ImageView   cell = cellBackingImageViewFor(x, y);

                // Flashing hints
                ImageView   flashingImage = new ImageView(m_playableArea.getContext());
                flashingImage.setScaleType(ImageView.ScaleType.FIT_XY);
                flashingImage.setLayoutParams(cell.getLayoutParams());
                m_cellFlashingImages[x][y] = flashingImage;
                m_playableArea.addView(flashingImage);

                // Selection
                ImageView   selectionImage = new ImageView(m_playableArea.getContext());
                selectionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                selectionImage.setLayoutParams(cell.getLayoutParams());
                m_cellSelectionImages[x][y] = selectionImage;
                m_playableArea.addView(selectionImage);

                // Fail selection
                ImageView   failSelectionImage = new ImageView(m_playableArea.getContext());
                failSelectionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                failSelectionImage.setLayoutParams(cell.getLayoutParams());
                m_cellFailSelectionImages[x][y] = failSelectionImage;
                m_playableArea.addView(failSelectionImage);
            }
        }
    }

    /**
     * Chooses one square size that fits the grid in the playable area, then centres the grid. For
     * example, a 600×1000 portrait area with 3 columns and 4 rows gives sizeW 200, sizeH 250 and a
     * square of 200. The left offset is (600 - 600) / 2 = 0 and the top offset is (1000 - 800) / 2
     * = 100.
     */
    void setupInitialCells()
    {
        //////////
        // First we will place a backing image to show where the active cards
        // will sit
        //////////

        SizeF   playableAreaSize = playableAreaSize();

        int     squareSize;
        boolean switchedOrientation = false;

        // When wider than tall, the rows run across. For example, a 1000×600 area with 3 columns
        // and 4 rows gives sizeW 250, sizeH 200 and a square of 200. The offsets are left (1000 -
        // 800) / 2 = 100 and top (600 - 600) / 2 = 0.
        if (playableAreaSize.width > playableAreaSize.height) {
            // In landscape mode, so we need to have 4 card play areas across
            int width = (int)playableAreaSize.width;
            int height = (int)playableAreaSize.height;

            int sizeW = width / Game.ActiveCardsNumberOfRows;
            int sizeH = height / Game.ActiveCardsNumberOfColumns;

            squareSize = Math.min(sizeW, sizeH);
            switchedOrientation = true;
        }
        else
        {
            int width = (int)playableAreaSize.width;
            int height = (int)playableAreaSize.height;

            int sizeW = width / Game.ActiveCardsNumberOfColumns;
            int sizeH = height / Game.ActiveCardsNumberOfRows;

            squareSize = Math.min(sizeW, sizeH);
        }

        int     cellOffsetTop = 0;
        int     cellOffsetLeft = 0;

        if (switchedOrientation) {
            cellOffsetLeft = ((int) playableAreaSize.width - (squareSize * Game.ActiveCardsNumberOfRows)) / 2;
            cellOffsetTop = ((int) playableAreaSize.height - (squareSize * Game.ActiveCardsNumberOfColumns)) / 2;
        }
        else {
            cellOffsetLeft = ((int) playableAreaSize.width - (squareSize * Game.ActiveCardsNumberOfColumns)) / 2;
            cellOffsetTop = ((int) playableAreaSize.height - (squareSize * Game.ActiveCardsNumberOfRows)) / 2;
        }

        for (int x=0; x<Game.ActiveCardsNumberOfColumns; ++x) {
            for (int y=0; y<Game.ActiveCardsNumberOfRows; ++y) {
                // Offsets are computed in grid units before any swap. The centring offsets are
                // added afterwards, so they apply in screen axes.
                int         leftOffset = x * squareSize;
                int         topOffset = y * squareSize;

                if (switchedOrientation) {
                    // In landscape the grid is 4 wide and 3 tall, so the X and Y axis are swapped
                    int     temp = leftOffset;
                    leftOffset = topOffset;
                    topOffset = temp;
                }

                leftOffset = leftOffset + cellOffsetLeft;
                topOffset = topOffset + cellOffsetTop;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(squareSize, squareSize);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins(leftOffset, topOffset, 0, 0);

                ImageView   cell = new ImageView(m_playableArea.getContext());
                // Every cell starts with the empty-cell image.
                cell.setImageDrawable(getResources().getDrawable(R.drawable.cellempty));
                cell.setScaleType(ImageView.ScaleType.FIT_XY);
                cell.setLayoutParams(layoutParams);

                m_playableArea.addView(cell);

                // Only the field for the current x and y is assigned.
                if (x == 0 && y == 0) {m_cell_0_0 = cell;}
                if (x == 0 && y == 1) {m_cell_0_1 = cell;}
                if (x == 0 && y == 2) {m_cell_0_2 = cell;}
                if (x == 0 && y == 3) {m_cell_0_3 = cell;}

                if (x == 1 && y == 0) {m_cell_1_0 = cell;}
                if (x == 1 && y == 1) {m_cell_1_1 = cell;}
                if (x == 1 && y == 2) {m_cell_1_2 = cell;}
                if (x == 1 && y == 3) {m_cell_1_3 = cell;}

                if (x == 2 && y == 0) {m_cell_2_0 = cell;}
                if (x == 2 && y == 1) {m_cell_2_1 = cell;}
                if (x == 2 && y == 2) {m_cell_2_2 = cell;}
                if (x == 2 && y == 3) {m_cell_2_3 = cell;}
            }
        }
    }

    /**
     * A null card clears the background, so the slot shows the backing cell through it.
     */
    void setCardButtonToCard(Card card, int x, int y)
    {
        Button cardButton = m_activeCardButtons[x][y];

        if (card != null) {

            Drawable cardImage = CardImageGenerator.imageForCard(
                cardButton.getContext(),
                card
            );

            cardButton.setBackgroundDrawable(cardImage);
        }
        else {
            cardButton.setBackgroundDrawable(null);
        }
    }

    public void numberOfCardsRemainingPressed(View sender)
    {
    }
}
