/*
 * Robolectric-run tests of the Game rules with no activity: the combination rule, the contents of
 * each deck, hints, scoring, penalties, time bonuses across a pause, reshuffling and the end of a
 * game. Recorder is the delegate that keeps the callbacks the checks need. play() makes a game
 * always take the first combination on the board and checks, on each turn and at the end, that
 * every card is accounted for. Board positions are numbered 0 to 11 and turned into x and y
 * through Game.ActiveCardsNumberOfRows.
 */
package com.teltavex.combinations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Keeps the last reported score and number of cards not in play (-1 until reported) and counts
     * end and invalid-set callbacks. The other callbacks are ignored.
     */
    static class Recorder implements GameDelegate {
        int ended = 0, invalidSets = 0, notInPlay = -1, score = -1;
        public Context gameGetContext() { return RuntimeEnvironment.getApplication(); }
        public void gameNumberOfActiveSetsUpdatedTo(Game game, int numberOfSets) { }
        public void gameScoreChangedToValue(Game game, int newScore) { score = newScore; }
        public void gameNumberOfCardsNotInPlayUpdatedTo(Game game, int numberNotInPlay) { notInPlay = numberNotInPlay; }
        public void gameWillShuffleActiveCards(Game game) { }
        public void gameEnded(Game game) { ended++; }
        public void gameSetMadeWithScore(Game game, int scoreChange) { }
        public void gameInvalidSet(Game game, int x1, int y1, int x2, int y2, int x3, int y3) { invalidSets++; }
        public void gameAllActiveCardsRemoved(Game game) { }
        public void gameAllActiveCardsPlaced(Game game) { }
        public void gameReplace3ActiveCards(Game game, int x1, int y1, int x2, int y2, int x3, int y3) { }
    }

    // job: a game on each deck, played by finding combinations on the board, runs to its end
    @Test
    public void eachDeckIsPlayedThroughToTheEnd() {
        for (CardDeck deck : new CardDeck[] { CardDeck.Easy, CardDeck.Half, CardDeck.Full }) {
            Game game = new Game(deck);
            // The deck is copied before start so play() can check that every card ends up played,
            // on the board or still unplayed.
            List<Card> cards = new ArrayList<Card>(game.m_unplayedCards);
            game.setDelegate(new Recorder());
            game.start();
            play(game, cards);
        }
    }

    // when the board holds no combination the game reshuffles, and ends only with none left in the cards
    @Test
    public void reshufflesUntilACombinationShowsAndEndsWhenNoneIsLeft() {
        // the 16 cards with no attribute of the third value hold no combination; one more card makes exactly one
        List<Card> rest = new ArrayList<Card>();
        // The bits of i pick ordinals 0 or 1 for each attribute, e.g. i = 5 gives (1, 0, 1, 0).
        // With only two values per attribute no three of these cards form a combination, and
        // (2,0,0,0) adds exactly one, with (0,0,0,0) and (1,0,0,0).
        for (int i = 0; i < 16; i++)
            rest.add(card(i & 1, (i >> 1) & 1, (i >> 2) & 1, (i >> 3) & 1));
        rest.add(card(2, 0, 0, 0));
        // The same fixed layout is played 40 times, so any randomness in refilling or reshuffling
        // is tried on many runs.
        for (int trial = 0; trial < 40; trial++) {
            Game game = new Game(CardDeck.Full);
            game.setDelegate(new Recorder());
            game.start();
            List<Card> cards = new ArrayList<Card>();
            for (int q = 0; q < 3; q++)
                cards.add(card(2, 2, 2, q));
            for (Card c : rest)
                cards.add(new Card(c.color(), c.shape(), c.fill(), c.quantity()));
            for (int i = 0; i < 12; i++)
                game.m_activeCards[i / Game.ActiveCardsNumberOfRows][i % Game.ActiveCardsNumberOfRows] = cards.get(i);
            // Twenty cards in all: 12 go on the board, and the last 8 (seven two-valued cards and
            // (2,0,0,0)) become the deck.
            game.m_unplayedCards = new ArrayList<Card>(cards.subList(12, cards.size()));
            // The hint is set to slots 0 and 1, which hold (2,2,2,0) and (2,2,2,1), so play()
            // finds a third card that completes it.
            game.m_hintX1 = 0; game.m_hintY1 = 0; game.m_hintX2 = 0; game.m_hintY2 = 1;
            play(game, cards);
        }
    }

    // an invalid move costs points (never below 0), spoils the perfect streak and leaves the board as it was
    @Test
    public void invalidMoveLowersScoreAndClearsThePerfectStreak() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.teltavex.combinations.android.SettingsManager", Context.MODE_PRIVATE);
        // A stored streak of 3 must be removed by the first invalid move.
        prefs.edit().putInt(Game.PerfectStreakSettingKey, 3).commit();
        Game game = new Game(CardDeck.Full);
        Recorder recorder = new Recorder();
        game.setDelegate(recorder);
        game.start();
        int[] move = null;
        // Takes the first triple, in index order, that is not a combination.
        for (int i = 0; i < 12 && move == null; i++)
            for (int j = i + 1; j < 12 && move == null; j++)
                for (int k = j + 1; k < 12 && move == null; k++)
                    if (!board(game).get(i).isSetWithCards(board(game).get(j), board(game).get(k)))
                        move = new int[] { i, j, k };
        assertNotNull(move);
        List<Card> before = board(game);
        int score = game.score();
        makeMove(game, move);
        int penalty = score - game.score();
        assertTrue(penalty > 0);
        assertEquals(game.score(), recorder.score);
        assertFalse(prefs.contains(Game.PerfectStreakSettingKey));
        assertEquals(1, recorder.invalidSets);
        assertFalse(game.perfectGame());
        for (int i = 0; i < 12; i++)
            assertSame(before.get(i), board(game).get(i));
        // After the first penalty, score / penalty more moves take the score past zero, e.g. 1000
        // and 50 give 21 penalties in all. The score must stop at 0, and the game must not end.
        for (int n = 0; n < score / penalty; n++)
            makeMove(game, move);
        assertEquals(0, game.score());
        assertEquals(0, recorder.ended);
    }

    // time played before a pause counts against the next combination only
    @Test
    public void timeBeforeAPauseCountsOnlyForTheNextCombination() {
        Game game = new Game(CardDeck.Full);
        game.setDelegate(new Recorder());
        game.start();
        // The last combination is dated 30 seconds ago before the pause, so that time counts only
        // toward the first move's bonus.
        game.m_lastSetDate = new Date(System.currentTimeMillis() - 30000);
        game.onPause();
        game.onResume();
        for (int timeBonus : new int[] { 40, 100 }) {
            List<Card> board = board(game);
            int[] move = combination(board);
            // Expected gain is the adjustment for the number of combinations on the board, plus
            // the one for the cards played, plus the time bonus being tested.
            int expected = ScoreTable.scoreAdjustmentForNumberOfCombinations(game.currentNumberOfActiveSets())
                    + ScoreTable.scoreAdjustmentForSetFound(board.get(move[0]), board.get(move[1]), board.get(move[2])) + timeBonus;
            int score = game.score();
            makeMove(game, move);
            assertEquals(expected, game.score() - score);
        }
    }

    // the combination rule, the three decks and the tutorial's random combination
    @Test
    public void combinationRuleAndDecks() {
        assertTrue(card(0, 1, 1, 2).isSetWithCards(card(1, 1, 1, 2), card(2, 1, 1, 2)));
        assertTrue(card(0, 0, 0, 0).isSetWithCards(card(1, 1, 1, 1), card(2, 2, 2, 2)));
        assertTrue(card(0, 1, 2, 1).isSetWithCards(card(1, 2, 0, 1), card(2, 0, 1, 1)));
        // For each attribute, the third card is 0 there and 2 elsewhere, so that attribute reads
        // 0, 1, 0, which is neither all the same nor all different. It must fail whichever card is
        // the receiver.
        for (int attribute = 0; attribute < 4; attribute++) {
            int[] third = { 2, 2, 2, 2 };
            third[attribute] = 0;
            Card c = card(third[0], third[1], third[2], third[3]);
            assertFalse(card(0, 0, 0, 0).isSetWithCards(card(1, 1, 1, 1), c));
            assertFalse(c.isSetWithCards(card(0, 0, 0, 0), card(1, 1, 1, 1)));
        }
        // Color and shape hold, but fill reads 0, 0, 1, so it is not a combination.
        assertFalse(card(0, 0, 0, 0).isSetWithCards(card(1, 0, 0, 0), card(2, 0, 1, 0)));

        // Full has 81 = 3^4 cards and Half 42; Easy's 27 = 3^3 comes from keeping exactly one
        // attribute fixed, which the loop below counts.
        assertDistinct(81, new Game(CardDeck.Full).m_unplayedCards);
        assertDistinct(42, new Game(CardDeck.Half).m_unplayedCards);
        List<Card> easy = new Game(CardDeck.Easy).m_unplayedCards;
        assertDistinct(27, easy);
        int fixed = 0;
        for (int attribute = 0; attribute < 4; attribute++) {
            Set<Integer> values = new HashSet<Integer>();
            for (Card c : easy)
                values.add(values(c)[attribute]);
            if (values.size() == 1)
                fixed++;
        }
        assertEquals(1, fixed);

        for (int n = 0; n < 20; n++) {
            CardSet set = CardSet.randomCardSet();
            assertDistinct(3, List.of(set.card1(), set.card2(), set.card3()));
            assertTrue(set.card1().isSetWithCards(set.card2(), set.card3()));
        }
    }

    /**
     * Loops until the game ends. Each turn checks that the hint names two distinct cards that a
     * third card on the board completes, plays the first combination, and removes its cards from
     * the left list. The score must rise and match the delegate's copy, and while cards remain
     * unplayed the board must have no empty slot.
     */
    private static void play(Game game, List<Card> cards) {
        Recorder recorder = (Recorder) game.delegate();
        List<Card> left = new ArrayList<Card>(cards);
        while (recorder.ended == 0) {
            List<Card> board = board(game);
            ArrayList<Integer> hints = game.hints();
            Card hint1 = game.activeCardForXY(hints.get(0), hints.get(1)), hint2 = game.activeCardForXY(hints.get(2), hints.get(3));
            assertTrue(hint1 != null && hint2 != null && hint1 != hint2);
            boolean hintMakesCombination = false;
            for (Card c : board)
                if (c != null && c != hint1 && c != hint2 && hint1.isSetWithCards(hint2, c))
                    hintMakesCombination = true;
            assertTrue(hintMakesCombination);

            int[] move = combination(board);
            // The board description is the failure message, so a board with no combination is
            // shown in full.
            assertNotNull(game.activeBoardDescription(), move);
            for (int i : move)
                assertTrue(left.remove(board.get(i)));
            int score = game.score();
            makeMove(game, move);
            assertTrue(game.score() > score);
            assertEquals(game.score(), recorder.score);
            if (recorder.ended == 0 && recorder.notInPlay > 0)
                assertFalse(game.activeBoardDescription(), board(game).contains(null));
        }
        // The end must be reported exactly once. Each card left on the board must still be in the
        // left list, and the cards on the board plus those not in play must equal what is left.
        // The game may end early only when no combination remains among those cards.
        assertEquals(1, recorder.ended);
        int onBoard = 0;
        for (Card c : board(game))
            if (c != null) {
                assertTrue(left.contains(c));
                onBoard++;
            }
        assertEquals(left.size(), onBoard + recorder.notInPlay);
        assertTrue(recorder.notInPlay == 0 || combination(left) == null);
    }

    /**
     * Returns the indices of the first combination in index order, skipping nulls, or null when
     * there is none.
     */
    private static int[] combination(List<Card> cards) {
        for (int i = 0; i < cards.size(); i++)
            for (int j = i + 1; j < cards.size(); j++)
                for (int k = j + 1; k < cards.size(); k++)
                    if (cards.get(i) != null && cards.get(j) != null && cards.get(k) != null
                            && cards.get(i).isSetWithCards(cards.get(j), cards.get(k)))
                        return new int[] { i, j, k };
        return null;
    }

    private static List<Card> board(Game game) {
        List<Card> board = new ArrayList<Card>();
        for (int i = 0; i < 12; i++)
            board.add(game.activeCardForXY(i / Game.ActiveCardsNumberOfRows, i % Game.ActiveCardsNumberOfRows));
        return board;
    }

    private static void makeMove(Game game, int[] move) {
        int rows = Game.ActiveCardsNumberOfRows;
        game.makeMove(move[0] / rows, move[0] % rows, move[1] / rows, move[1] % rows, move[2] / rows, move[2] % rows);
    }

    /**
     * Each argument is an enum ordinal from 0 to 2.
     */
    private static Card card(int color, int shape, int fill, int quantity) {
        return new Card(CardColor.values()[color], CardShape.values()[shape], CardFill.values()[fill], CardQuantity.values()[quantity]);
    }

    private static int[] values(Card c) {
        return new int[] { c.color().ordinal(), c.shape().ordinal(), c.fill().ordinal(), c.quantity().ordinal() };
    }

    /**
     * Cards are compared by their four attribute ordinals, so two equal-valued cards count once,
     * whatever their object identity.
     */
    private static void assertDistinct(int size, List<Card> cards) {
        Set<String> keys = new HashSet<String>();
        for (Card c : cards)
            keys.add(java.util.Arrays.toString(values(c)));
        assertEquals(size, cards.size());
        assertEquals(size, keys.size());
    }
}
