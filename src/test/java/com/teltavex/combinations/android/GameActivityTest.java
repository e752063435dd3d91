/*
 * Robolectric tests that drive GameActivity through its views: choosing a deck from the banner
 * buttons, using a hint, scoring valid and invalid moves, the "Shuffle!" banner, Back, and Play
 * Again arriving as a new intent. Choreographer frames are paused, so animations and delayed steps
 * advance only when idle() steps the main looper frame by frame. The tests read the private game
 * and view arrays by reflection and make moves with tapCombination, which clicks three card
 * buttons. Every test starts from the deck-choice screen that setUp leaves ready.
 */
package com.teltavex.combinations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Kept so the tests can later send a new intent, focus changes and lifecycle calls to the same
     * activity.
     */
    private ActivityController<GameActivity> m_controller;
    private GameActivity m_activity;

    @Before
    public void setUp() {
        // With frames paused, nothing animates until idle() advances the looper, which keeps the
        // timing checks in the tests repeatable.
        ShadowChoreographer.setPaused(true);
        m_controller = Robolectric.buildActivity(GameActivity.class).setup();
        m_activity = m_controller.get();
        idle(100);
        // The deck banners are looked for only after the window has focus and 500 ms have been
        // idled.
        m_controller.windowFocusChanged(true);
        idle(500);
    }

    // a deck is chosen, combinations and mistakes are scored, Hint shows a combination and counts as a hint, and the end asks for a name
    @Test
    public void playsAChosenDeckToTheEnd() throws Exception {
        assertNotNull(bannerButton("Half Deck"));
        assertNotNull(bannerButton("Full Deck"));
        bannerButton("Easy").performClick();
        idle(1500);
        // Picking a deck removes its banner from the screen.
        assertNull(bannerButton("Easy"));

        Game game = (Game) field("m_game");
        Button[][] buttons = (Button[][]) field("m_activeCardButtons");
        ViewGroup gameSpace = m_activity.findViewById(R.id.activity_game_gameSpace);
        // Counts the Button children of the game space; each one is a card and must have a
        // background image.
        int cardButtons = 0;
        for (int i = 0; i < gameSpace.getChildCount(); i++) {
            if (gameSpace.getChildAt(i) instanceof Button) {
                assertNotNull(gameSpace.getChildAt(i).getBackground());
                cardButtons++;
            }
        }
        assertEquals(12, cardButtons);
        assertEquals("Score: 1000", scoreLabel());
        // Easy has 27 cards, so 27 - 12 on the board leaves 15.
        assertEquals("15", cardsRemaining());

        assertTrue(game.perfectGame());
        m_activity.findViewById(R.id.activity_game_hintButton).performClick();
        idle(700);
        assertEquals(1, game.numberOfHintsUsed());
        assertFalse(game.perfectGame());
        // The hints list holds x1, y1, x2, y2, so the loop below visits i = 0 and 2 to check the
        // two hinted cells.
        ArrayList<Integer> hints = game.hints();
        ImageView[][] flashing = (ImageView[][]) field("m_cellFlashingImages");
        for (int i = 0; i < 4; i += 2) {
            ImageView cell = flashing[hints.get(i)][hints.get(i + 1)];
            Drawable image = cell.getDrawable();
            assertTrue(image != null && shadowOf(image).getCreatedFromResId() == R.drawable.cellselected);
            Animation flash = cell.getAnimation();
            assertTrue(flash != null && flash.hasStarted() && !flash.hasEnded());
        }
        Card hint1 = game.activeCardForXY(hints.get(0), hints.get(1));
        Card hint2 = game.activeCardForXY(hints.get(2), hints.get(3));
        // Scans the 3 by 4 board for a third card that completes the hinted pair.
        boolean completes = false;
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 4; y++) {
                Card third = game.activeCardForXY(x, y);
                completes |= third != hint1 && third != hint2 && hint1.isSetWithCards(hint2, third);
            }
        }
        assertTrue(completes);

        int score = score();
        assertTrue(tapCombination(game, buttons, true));
        assertTrue(score() > score);
        // The hint's flashing image is cleared when the move is made, before any idling.
        assertNull(flashing[hints.get(0)][hints.get(1)].getDrawable());
        idle(1500);
        // Three cards are played and three are dealt from 15, leaving 12.
        assertEquals("12", cardsRemaining());

        score = score();
        assertTrue(tapCombination(game, buttons, false));
        idle(1000);
        // An invalid move costs exactly 50 points and does not change the number of cards left.
        assertEquals(score - 50, score());
        assertEquals("12", cardsRemaining());

        Intent next = null;
        // Easy allows at most 27 / 3 = 9 combinations, so 20 rounds is enough to reach the end.
        // The loop stops once the name-entry activity has been started.
        for (int moves = 0; next == null && moves < 20; moves++) {
            tapCombination(game, buttons, true);
            idle(2000);
            next = shadowOf(m_activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(EnterNameActivity.class.getName(), next.getComponent().getClassName());
        // The bundled score and the label must both match the game's final score.
        assertEquals(game.score(), next.getBundleExtra("com.teltavex.combinations.android.EnterNameActivity.GameScore").getInt("score"));
        assertEquals(game.score(), score());
    }

    // a move that leaves no combination shows "Shuffle!"; Back leaves the game
    @Test
    public void shufflesWhenNoCombinationIsLeftAndBackFinishes() throws Exception {
        bannerButton("Full Deck").performClick();
        idle(1500);
        Game game = (Game) field("m_game");
        // These cards avoid one value in each attribute, so each attribute has only two values.
        // Three different cards can then never be all-same or all-different in every attribute, so
        // no three of them form a combination.
        ArrayList<Card> noCombination = new ArrayList<Card>();
        for (Card card : Card.allCards()) {
            if (card.color() != CardColor.Yellow && card.shape() != CardShape.Triangle
                    && card.fill() != CardFill.Full && card.quantity() != CardQuantity.Three) {
                noCombination.add(card);
            }
        }
        for (int i = 0; i < 12; i++) {
            // Indices 0 to 8 take cards from that set; indices 9 to 11 go to column 2, rows 1 to
            // 3. Those three are yellow full triangles with quantities 0, 1 and 2, which are the
            // only combination on the board.
            game.m_activeCards[i / 4][i % 4] = i < 9 ? noCombination.remove(0)
                    : new Card(CardColor.Yellow, CardShape.Triangle, CardFill.Full, CardQuantity.values()[i - 9]);
        }
        // The remaining seven cards become the deck, so after the combination is played the
        // refilled board has no combination.
        game.m_unplayedCards = noCombination;

        Button[][] buttons = (Button[][]) field("m_activeCardButtons");
        for (int y = 1; y < 4; y++) {
            buttons[2][y].performClick();
        }
        idle(1300);
        // "Shuffle!" must appear within 1300 ms of the move and be gone 3000 ms later.
        assertNotNull(bannerButton("Shuffle!"));
        idle(3000);
        assertNull(bannerButton("Shuffle!"));

        m_activity.findViewById(R.id.activity_game_backButton).performClick();
        assertTrue(m_activity.isFinishing());
    }

    // Play Again starts a new game, and that game is still there when the player leaves and comes back
    @Test
    public void playAgainsGameIsKeptWhenThePlayerLeavesAndReturns() throws Exception {
        bannerButton("Easy").performClick();
        idle(1500);
        Game first = (Game) field("m_game");
        // The new intent with StartNewGame drops the current game at once, before any idling, and
        // the deck choice is shown again.
        m_controller.newIntent(new Intent(m_activity, GameActivity.class).putExtra(GameActivity.BundleExtraStartNewGame, true));
        assertNull(field("m_game"));
        m_controller.windowFocusChanged(true);
        idle(500);
        bannerButton("Easy").performClick();
        idle(1500);
        Game again = (Game) field("m_game");
        assertTrue(again != null && again != first);

        // After a full stop and restart, the same Game object is kept and no deck banner is shown.
        m_controller.pause().stop().restart().resume();
        m_controller.windowFocusChanged(true);
        idle(500);
        assertSame(again, field("m_game"));
        assertNull(bannerButton("Easy"));
    }

    /**
     * Cells are numbered 0 to 11 with x = i / 4 and y = i % 4. The method clicks the first triple,
     * in index order, whose combination test equals the combination argument, and skips empty
     * cells. It returns false when no such triple exists; the end-of-game loop ignores that
     * result.
     */
    private boolean tapCombination(Game game, Button[][] buttons, boolean combination) {
        for (int i = 0; i < 12; i++) {
            for (int j = i + 1; j < 12; j++) {
                for (int k = j + 1; k < 12; k++) {
                    Card a = game.activeCardForXY(i / 4, i % 4), b = game.activeCardForXY(j / 4, j % 4), c = game.activeCardForXY(k / 4, k % 4);
                    if (a != null && b != null && c != null && a.isSetWithCards(b, c) == combination) {
                        buttons[i / 4][i % 4].performClick();
                        buttons[j / 4][j % 4].performClick();
                        buttons[k / 4][k % 4].performClick();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Searches only the direct children of the content view's first child, which is where the
     * banner buttons are placed; it returns null when no button has that text.
     */
    private Button bannerButton(String text) {
        ViewGroup root = (ViewGroup) ((ViewGroup) m_activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        return null;
    }

    private Object field(String name) throws Exception {
        Field field = GameActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(m_activity);
    }

    private String scoreLabel() {
        return ((TextView) m_activity.findViewById(R.id.activity_game_scoreLabel)).getText().toString();
    }

    private int score() {
        // Strips the "Score: " prefix, e.g. "Score: 1000" gives 1000.
        return Integer.parseInt(scoreLabel().substring("Score: ".length()));
    }

    private String cardsRemaining() {
        return ((TextView) m_activity.findViewById(R.id.activity_game_cardsRemaining)).getText().toString();
    }

    /**
     * Idles one frame delay at a time, so each paused Choreographer frame is delivered; the total
     * is rounded up to whole frames.
     */
    private void idle(long millis) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (long waited = 0; waited < millis; waited += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }
}
