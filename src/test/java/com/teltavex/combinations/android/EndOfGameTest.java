/*
 * Robolectric tests of what follows a finished game: entering a name for a new high score, the win
 * screen's ten-row table and its highlight, the intent sent by Play Again, and when the rating
 * prompt appears. Helpers build a GameScore, fill the Easy table with ten known scores, and launch
 * GameWinActivity with a bundled score. The tests read and change high scores through the shared
 * HighScoreManager instance, so each test fills the table itself before it checks ranks. The
 * rating test sets the stored start date in SharedPreferences directly so it can move the day
 * count either side of the limit.
 */
package com.teltavex.combinations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EndOfGameTest {

    /**
     * View ids for the name column, indexed by rank from 0 (best) to 9, in step with TableScores
     * so the same index gives the same row.
     */
    private static final int[] TableNames = {
            R.id.gamewin_highscore_0_name, R.id.gamewin_highscore_1_name, R.id.gamewin_highscore_2_name,
            R.id.gamewin_highscore_3_name, R.id.gamewin_highscore_4_name, R.id.gamewin_highscore_5_name,
            R.id.gamewin_highscore_6_name, R.id.gamewin_highscore_7_name, R.id.gamewin_highscore_8_name,
            R.id.gamewin_highscore_9_name };
    private static final int[] TableScores = {
            R.id.gamewin_highscore_0_score, R.id.gamewin_highscore_1_score, R.id.gamewin_highscore_2_score,
            R.id.gamewin_highscore_3_score, R.id.gamewin_highscore_4_score, R.id.gamewin_highscore_5_score,
            R.id.gamewin_highscore_6_score, R.id.gamewin_highscore_7_score, R.id.gamewin_highscore_8_score,
            R.id.gamewin_highscore_9_score };

    /**
     * A null name is used for a score that has just been won and not yet named.
     */
    private static GameScore p_score(String name, int score, CardDeck deck) {
        GameScore gameScore = new GameScore();
        gameScore.setName(name);
        gameScore.setScore(score);
        gameScore.setCardDeck(deck);
        return gameScore;
    }

    /**
     * The order is shuffled so the checks depend on the manager sorting the table, not on the
     * order of insertion. Each entry's name matches its score, e.g. i = 4 gives "P400" with 400,
     * so the table holds 100 to 1000 in steps of 100.
     */
    private static void p_fillEasyWithTen(Context context) {
        int[] order = { 4, 9, 1, 7, 10, 3, 6, 2, 8, 5 };
        for (int i : order) {
            HighScoreManager.getInstance().addScoreToDeck(context, p_score("P" + i * 100, i * 100, CardDeck.Easy), CardDeck.Easy);
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the views are filled in when
     * it returns.
     */
    private static GameWinActivity p_win(GameScore gameScore) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameWinActivity.class);
        intent.putExtra(GameWinActivity.BundleExtraGameScore, gameScore.bundle());
        return Robolectric.buildActivity(GameWinActivity.class, intent).setup().get();
    }

    //! a new high score: the name is asked, the win table shows it highlighted in place, Play Again starts a fresh game
    @Test
    public void enteredNameIsHighlightedInTheWinTableAndPlayAgainStartsANewGame() {
        Context app = RuntimeEnvironment.getApplication();
        p_fillEasyWithTen(app);
        // 650 falls between 700 and 600, so it should take rank index 4 and push 100 out of the
        // ten.
        GameScore won = p_score(null, 650, CardDeck.Easy);
        assertTrue(HighScoreManager.getInstance().wouldScoreBeHighScoreForDeck(app, won, CardDeck.Easy));

        Intent enter = new Intent(app, EnterNameActivity.class);
        enter.putExtra(EnterNameActivity.BundleExtraGameScore, won.bundle());
        EnterNameActivity enterName = Robolectric.buildActivity(EnterNameActivity.class, enter).setup().get();
        // Runs the main-looper work queued during setup before the name is typed and OK is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) enterName.findViewById(R.id.activity_entername_name)).setText("Ada");
        ((Button) enterName.findViewById(R.id.activity_entername_okButton)).performClick();
        assertTrue(enterName.isFinishing());
        // The intent EnterNameActivity started is reused unchanged to build the win screen, so the
        // name and score reach it only through that intent's extras.
        Intent started = shadowOf(enterName).getNextStartedActivity();
        assertEquals(GameWinActivity.class.getName(), started.getComponent().getClassName());

        GameWinActivity win = Robolectric.buildActivity(GameWinActivity.class, started).setup().get();
        assertEquals("Score: 650", ((TextView) win.findViewById(R.id.activity_gamewin_scoreLabel)).getText().toString());
        assertEquals("Easy", ((TextView) win.findViewById(R.id.activity_gamewin_deck)).getText().toString());
        int highlighted = win.getResources().getColor(R.color.gamewin_highscore_highlighted);
        // Expected table after the insert: 100 has dropped off the end and "Ada" sits at index 4.
        String[] names = { "P1000", "P900", "P800", "P700", "Ada", "P600", "P500", "P400", "P300", "P200" };
        int[] scores = { 1000, 900, 800, 700, 650, 600, 500, 400, 300, 200 };
        for (int i = 0; i < 10; ++i) {
            TextView name = win.findViewById(TableNames[i]);
            assertEquals(names[i], name.getText().toString());
            assertEquals(String.valueOf(scores[i]), ((TextView) win.findViewById(TableScores[i])).getText().toString());
            // Only row 4 may use the highlight colour, in both its name and its score column;
            // every other row must differ from it.
            assertEquals(i == 4, name.getCurrentTextColor() == highlighted);
            assertEquals(i == 4, ((TextView) win.findViewById(TableScores[i])).getCurrentTextColor() == highlighted);
        }

        // with or without a popup ad first (the ad manager's clock is the real one)
        ((Button) win.findViewById(R.id.activity_gamewin_playAgainButton)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent again = shadowOf(win).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
        // The extra key is written out as a literal, so renaming the constant in GameActivity
        // would fail here.
        assertTrue(again.getBooleanExtra("com.teltavex.combinations.android.GameActivity.StartNewGame", false));
        // The flags are compared for exact equality, so any extra flag added to the intent would
        // also fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, again.getFlags());
    }

    //! the table keeps the best ten: a score not above them is not offered a name and the win screen highlights nothing
    @Test
    public void scoresNotAboveTheTenAreNotOfferedANameNorHighlighted() {
        Context app = RuntimeEnvironment.getApplication();
        HighScoreManager manager = HighScoreManager.getInstance();
        // With the Easy table still empty, even a score of 0 counts as a high score.
        assertTrue(manager.wouldScoreBeHighScoreForDeck(app, p_score(null, 0, CardDeck.Easy), CardDeck.Easy));
        p_fillEasyWithTen(app);
        assertEquals(10, manager.scoresForDeck(app, CardDeck.Easy).size());
        // A full table needs a score strictly above its lowest: 100 ties the tenth entry and is
        // refused, while 101 is accepted. The Full table is kept apart and is still empty.
        assertFalse(manager.wouldScoreBeHighScoreForDeck(app, p_score(null, 100, CardDeck.Easy), CardDeck.Easy));
        assertTrue(manager.wouldScoreBeHighScoreForDeck(app, p_score(null, 101, CardDeck.Easy), CardDeck.Easy));
        assertTrue(manager.wouldScoreBeHighScoreForDeck(app, p_score(null, 0, CardDeck.Full), CardDeck.Full));

        // A refused score returns -1 and leaves the table untouched: still ten entries with 100
        // last, and the Full table still empty.
        assertEquals(-1, manager.addScoreToDeck(app, p_score("Low", 50, CardDeck.Easy), CardDeck.Easy));
        assertEquals(10, manager.scoresForDeck(app, CardDeck.Easy).size());
        assertEquals(100, manager.scoresForDeck(app, CardDeck.Easy).get(9).score());
        assertEquals(0, manager.scoresForDeck(app, CardDeck.Full).size());

        // This win screen is shown for a score that was never added, so no row should match it.
        GameWinActivity win = p_win(p_score(null, 50, CardDeck.Easy));
        int highlighted = win.getResources().getColor(R.color.gamewin_highscore_highlighted);
        assertEquals("Score: 50", ((TextView) win.findViewById(R.id.activity_gamewin_scoreLabel)).getText().toString());
        assertEquals("P1000", ((TextView) win.findViewById(TableNames[0])).getText().toString());
        assertEquals("100", ((TextView) win.findViewById(TableScores[9])).getText().toString());
        for (int i = 0; i < 10; ++i) {
            assertTrue(((TextView) win.findViewById(TableNames[i])).getCurrentTextColor() != highlighted);
        }
    }

    //! the rating prompt comes once enough games and days have passed, and not again once answered
    @Test
    public void rateMeAsksAfterEnoughGamesAndDays() {
        Context app = RuntimeEnvironment.getApplication();
        // Times are in seconds since the epoch. StartDate is set one minute earlier than the
        // waiting period, so the day condition is already met.
        long now = System.currentTimeMillis() / 1000;
        long days = Config.RateMeDaysToWait * 24L * 60 * 60;
        android.content.SharedPreferences prefs = app.getSharedPreferences("com.teltavex.libalchemy.RateMe", Context.MODE_PRIVATE);
        prefs.edit().putLong("StartDate", now - days - 60).commit();

        // Each win screen launched here counts as a game. Wins 1 to RateMeGamesToPlay - 1 show no
        // dialog, and the next one must show the prompt.
        for (int game = 1; game < Config.RateMeGamesToPlay; ++game) {
            ShadowDialog.reset();
            p_win(p_score(null, 10, CardDeck.Half));
            assertNull(ShadowDialog.getLatestDialog());
        }
        p_win(p_score(null, 10, CardDeck.Half));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Does Combinations deserve 5 stars?", shadowOf(dialog).getMessage().toString());

        // Moving the start date one minute inside the waiting period stops the prompt, even though
        // enough games have been played.
        prefs.edit().putLong("StartDate", now - days + 60).commit();
        ShadowDialog.reset();
        p_win(p_score(null, 10, CardDeck.Half));
        assertNull(ShadowDialog.getLatestDialog());

        // Answering the earlier dialog with its negative button must stop any later prompt, even
        // after the start date is moved back past the waiting period.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        prefs.edit().putLong("StartDate", now - days - 60).commit();
        p_win(p_score(null, 10, CardDeck.Half));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
