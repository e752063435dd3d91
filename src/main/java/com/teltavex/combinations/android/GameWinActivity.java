/*
 * Shows the screen that follows a finished game. onCreate attaches layout outlets and adds a
 * banner ad when one exists. It then reads the GameScore from the intent, shows its score and
 * deck, and logs a completion event through setGameScore. Next it fills a ten-row high-score table
 * for that deck, highlights this game's row, registers with the popup ad manager and may show a
 * rate-me prompt. Play Again and Back both go through the popup ad manager. When an ad is
 * displayed, the new game starts from the delegate callback; otherwise it starts at once. The
 * sign-in callbacks pass the score kept from onCreate to TrophyHandler.
 */
package com.teltavex.combinations.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.combinations.android.popupadmanager.Driver;
import com.teltavex.combinations.android.popupadmanager.PopupAdManager;
import com.teltavex.combinations.android.popupadmanager.PopupAdManagerDelegate;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.RateMe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameWinActivity extends ActivityBase implements PopupAdManagerDelegate {
    /**
     * Intent extra key whose value must be a Bundle made by GameScore.bundle(); onCreate reads it
     * unconditionally.
     */
    public static final String BundleExtraGameScore = "com.teltavex.combinations.android.GameWinActivity.GameScore";

    /**
     * Placeholder whose parent and layout params position the banner ad.
     */
    @LayoutOutlet(R.id.Common_AdLocation) private View m_adLocation = null;

    @LayoutOutlet(R.id.activity_gamewin_scoreLabel) private TextView m_scoreLabel = null;
    @LayoutOutlet(R.id.activity_gamewin_deck) private TextView m_cardDeckLabel = null;

    /**
     * Ten rows of number, name and score labels, reached by row index through the accessor methods
     * below.
     */
    @LayoutOutlet(R.id.gamewin_highscore_0_name) private TextView m_hstable_name0 = null;
    @LayoutOutlet(R.id.gamewin_highscore_0_number) private TextView m_hstable_number0 = null;
    @LayoutOutlet(R.id.gamewin_highscore_0_score) private TextView m_hstable_score0 = null;
    @LayoutOutlet(R.id.gamewin_highscore_1_name) private TextView m_hstable_name1 = null;
    @LayoutOutlet(R.id.gamewin_highscore_1_number) private TextView m_hstable_number1 = null;
    @LayoutOutlet(R.id.gamewin_highscore_1_score) private TextView m_hstable_score1 = null;
    @LayoutOutlet(R.id.gamewin_highscore_2_name) private TextView m_hstable_name2 = null;
    @LayoutOutlet(R.id.gamewin_highscore_2_number) private TextView m_hstable_number2 = null;
    @LayoutOutlet(R.id.gamewin_highscore_2_score) private TextView m_hstable_score2 = null;
    @LayoutOutlet(R.id.gamewin_highscore_3_name) private TextView m_hstable_name3 = null;
    @LayoutOutlet(R.id.gamewin_highscore_3_number) private TextView m_hstable_number3 = null;
    @LayoutOutlet(R.id.gamewin_highscore_3_score) private TextView m_hstable_score3 = null;
    @LayoutOutlet(R.id.gamewin_highscore_4_name) private TextView m_hstable_name4 = null;
    @LayoutOutlet(R.id.gamewin_highscore_4_number) private TextView m_hstable_number4 = null;
    @LayoutOutlet(R.id.gamewin_highscore_4_score) private TextView m_hstable_score4 = null;
    @LayoutOutlet(R.id.gamewin_highscore_5_name) private TextView m_hstable_name5 = null;
    @LayoutOutlet(R.id.gamewin_highscore_5_number) private TextView m_hstable_number5 = null;
    @LayoutOutlet(R.id.gamewin_highscore_5_score) private TextView m_hstable_score5 = null;
    @LayoutOutlet(R.id.gamewin_highscore_6_name) private TextView m_hstable_name6 = null;
    @LayoutOutlet(R.id.gamewin_highscore_6_number) private TextView m_hstable_number6 = null;
    @LayoutOutlet(R.id.gamewin_highscore_6_score) private TextView m_hstable_score6 = null;
    @LayoutOutlet(R.id.gamewin_highscore_7_name) private TextView m_hstable_name7 = null;
    @LayoutOutlet(R.id.gamewin_highscore_7_number) private TextView m_hstable_number7 = null;
    @LayoutOutlet(R.id.gamewin_highscore_7_score) private TextView m_hstable_score7 = null;
    @LayoutOutlet(R.id.gamewin_highscore_8_name) private TextView m_hstable_name8 = null;
    @LayoutOutlet(R.id.gamewin_highscore_8_number) private TextView m_hstable_number8 = null;
    @LayoutOutlet(R.id.gamewin_highscore_8_score) private TextView m_hstable_score8 = null;
    @LayoutOutlet(R.id.gamewin_highscore_9_name) private TextView m_hstable_name9 = null;
    @LayoutOutlet(R.id.gamewin_highscore_9_number) private TextView m_hstable_number9 = null;
    @LayoutOutlet(R.id.gamewin_highscore_9_score) private TextView m_hstable_score9 = null;

    /**
     * Set once in onCreate and read again by the sign-in callbacks.
     */
    private GameScore m_gameScore;

    /**
     * Must equal the number of outlet rows (0 to 9); the accessors return null for any higher
     * index.
     */
    public static final int NumberOfHighScoreLabels = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamewin);
        // Outlets are null until this call, so it must come before any use of m_adLocation or the
        // labels.
        LayoutHelpers.attachOutletsForActivity(this);

        View bannerAd = BannerAdSingleton.getInstance().createViewForActivity(this);
        if (bannerAd != null) {
            // The cast requires the placeholder's parent to be a RelativeLayout; the ad reuses the
            // placeholder's layout params.
            RelativeLayout adParent = (RelativeLayout) m_adLocation.getParent();
            adParent.addView(bannerAd, m_adLocation.getLayoutParams());
        }

        // setGameScore must run before the table code, which reads m_gameScore's deck and
        // position.
        setGameScore(GameScore.scoreFromBundle(this.getIntent().getBundleExtra(GameWinActivity.BundleExtraGameScore)));

        // fill in the high score table
        int highScoreColor = this.getResources().getColor(R.color.gamewin_highscore_highlighted);
        // Scores come back in stored order, which addScoreToDeck writes as highest first.
        ArrayList<GameScore> scores = HighScoreManager.getInstance().scoresForDeck(this, m_gameScore.cardDeck());
        // All rows are blanked first, so rows past the stored count stay empty. With 3 stored
        // scores, rows 3 to 9 show nothing.
        for (int i = 0; i < NumberOfHighScoreLabels; ++i) {
            p_highscoreTable_numberLabel(i).setText(null);
            p_highscoreTable_nameLabel(i).setText(null);
            p_highscoreTable_scoreLabel(i).setText(null);
        }
        // Bounded by both the list size and the label count, so a longer list cannot reach a
        // missing row.
        for (int i = 0; i < scores.size() && i < NumberOfHighScoreLabels; ++i) {
            GameScore score = scores.get(i);
            p_highscoreTable_numberLabel(i).setText(String.format("%d", i + 1));
            p_highscoreTable_nameLabel(i).setText(score.name());
            p_highscoreTable_scoreLabel(i).setText(String.format("%d", score.score()));

            // Only the row whose index equals the stored position is highlighted. Position 2
            // colours the row labelled "3"; -1 matches no row.
            if (m_gameScore.highScorePosition() == i) {
                p_highscoreTable_numberLabel(i).setTextColor(highScoreColor);
                p_highscoreTable_nameLabel(i).setTextColor(highScoreColor);
                p_highscoreTable_scoreLabel(i).setTextColor(highScoreColor);
            }
        }

        // Registers this activity with the ad manager before Play Again or Back can ask it to
        // display a popup.
        PopupAdManager.getInstance().activityOnCreate(this);

        // Counts this finished game towards the rate-me threshold before asking whether the prompt
        // is due.
        RateMe.rateMe().addOneToScore(this);
        if (RateMe.rateMe().shouldShowRateMe(this)) {
            String version;
            try {
                // Reads the installed version name for the feedback subject; if the package lookup
                // fails, "UNKNOWN" is used instead.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException error) {
                error.printStackTrace();
                version = "UNKNOWN";
            }
            String feedbackString = String.format("Combinations Feedback (android, rateme) - %s", version);
            RateMe.rateMe().showDefaultAlert(this, "support@feedback.example", feedbackString, "Combinations", "com.teltavex.combinations.android");
        }
    }

    /**
     * Sets the delegate before asking for a popup so the ad-finished callback reaches this
     * activity. If no popup is shown, it clears the delegate and starts the new game right away.
     */
    public void playAgainClicked(View sender) {
        PopupAdManager adManager = PopupAdManager.getInstance();
        adManager.setDelegate(this);
        if (!adManager.displayPopupIfPossibleWithActivity(this)) {
            adManager.setDelegate(null);
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra(GameActivity.BundleExtraStartNewGame, true);
            // With CLEAR_TOP plus SINGLE_TOP, an existing GameActivity in the task is reused and
            // receives the intent through onNewIntent. Activities above it, this one included, are
            // finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad manager gets the first chance to consume Back. Otherwise Back acts exactly like
        // Play Again rather than returning to the previous screen.
        if (!PopupAdManager.getInstance().activityOnBackPressed(this)) {
            playAgainClicked(null);
        }
    }

    private void setGameScore(GameScore gameScore) {
        m_gameScore = gameScore;
        m_scoreLabel.setText(String.format("Score: %d", gameScore.score()));

        String deckName = null;
        // Decks not listed here, such as Unknown, leave deckName null, and the label is then
        // cleared.
        switch (m_gameScore.cardDeck()) {
            case Easy:
                deckName = "Easy";
                break;
            case Half:
                deckName = "Half Deck";
                break;
            case Full:
                deckName = "Full Deck";
                break;
        }
        m_cardDeckLabel.setText(deckName);

        // log an event for game completion
        int scoreHundredBracket = (m_gameScore.score() / 100) * 100;

        // Position 0 is logged as TopScore, any positive position as HighScore and any negative
        // one as NoScore.
        String highScore = null;
        if (m_gameScore.highScorePosition() == 0) {
            highScore = "TopScore";
        } else if (m_gameScore.highScorePosition() > 0) {
            highScore = "HighScore";
        } else {
            highScore = "NoScore";
        }

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Score.100", String.format("%d", scoreHundredBracket));
        eventParams.put("HighScore", highScore);
        eventParams.put("HintsUsed", String.format("%d", m_gameScore.hintsUsed()));
        // The event name depends on the deck; an unlisted deck logs no event.
        switch(m_gameScore.cardDeck()) {
            case Easy:
                FlurryProxy.logEvent("GameComplete.Easy", eventParams);
                break;
            case Half:
                FlurryProxy.logEvent("GameComplete.Half", eventParams);
                break;
            case Full:
                FlurryProxy.logEvent("GameComplete.Full", eventParams);
                break;
        }
    }

    // region -- accessors --
    private TextView p_highscoreTable_nameLabel(int index) {
        // Maps a row index from 0 to 9 to its name outlet. Any other index falls through to null.
        if      (index == 0) { return m_hstable_name0; }
        else if (index == 1) { return m_hstable_name1; }
        else if (index == 2) { return m_hstable_name2; }
        else if (index == 3) { return m_hstable_name3; }
        else if (index == 4) { return m_hstable_name4; }
        else if (index == 5) { return m_hstable_name5; }
        else if (index == 6) { return m_hstable_name6; }
        else if (index == 7) { return m_hstable_name7; }
        else if (index == 8) { return m_hstable_name8; }
        else if (index == 9) { return m_hstable_name9; }
        return null;
    }
    private TextView p_highscoreTable_numberLabel(int index) {
        // Same index-to-outlet mapping as the name accessor, for the number column.
        if      (index == 0) { return m_hstable_number0; }
        else if (index == 1) { return m_hstable_number1; }
        else if (index == 2) { return m_hstable_number2; }
        else if (index == 3) { return m_hstable_number3; }
        else if (index == 4) { return m_hstable_number4; }
        else if (index == 5) { return m_hstable_number5; }
        else if (index == 6) { return m_hstable_number6; }
        else if (index == 7) { return m_hstable_number7; }
        else if (index == 8) { return m_hstable_number8; }
        else if (index == 9) { return m_hstable_number9; }
        return null;
    }
    private TextView p_highscoreTable_scoreLabel(int index) {
        // Same index-to-outlet mapping, for the score column.
        if      (index == 0) { return m_hstable_score0; }
        else if (index == 1) { return m_hstable_score1; }
        else if (index == 2) { return m_hstable_score2; }
        else if (index == 3) { return m_hstable_score3; }
        else if (index == 4) { return m_hstable_score4; }
        else if (index == 5) { return m_hstable_score5; }
        else if (index == 6) { return m_hstable_score6; }
        else if (index == 7) { return m_hstable_score7; }
        else if (index == 8) { return m_hstable_score8; }
        else if (index == 9) { return m_hstable_score9; }
        return null;
    }
    // endregion

    // region -- PopupAdManagerDelegate --
    @Override
    public void popupAdManagerDidFinishShowingAdForDriver(PopupAdManager manager, Driver driver) {
        // The delegate is cleared before navigating so that later popups do not call back into
        // this activity. The intent matches the one built in playAgainClicked.
        manager.setDelegate(null);
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(GameActivity.BundleExtraStartNewGame, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    // endregion

    // region -- sign-in callbacks --
    @Override
    public void onSignInFailed() {
        super.onSignInFailed();
        // Both sign-in outcomes report the same score, which relies on onCreate having already set
        // m_gameScore.
        TrophyHandler.finishedGameWithScore(this, m_gameScore);
    }

    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();
        TrophyHandler.finishedGameWithScore(this, m_gameScore);
    }
    // endregion
}
