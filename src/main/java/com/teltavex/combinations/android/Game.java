/*
 * Runs one card-matching game on a 3-column by 4-row board: cards are drawn at random from an
 * unplayed pool into m_activeCards, and each board change is followed by a recount of the
 * three-card sets on it, which also picks the hint pair. start() must run first to deal a board
 * holding at least one set and to start the scoring clock; makeMove then scores a chosen set,
 * refills its slots and reshuffles until a set is showing, or ends the game. onPause and onResume
 * keep paused time out of the scoring clock. Every outward effect goes through the optional
 * GameDelegate, including clearing a saved perfect-streak preference after hints or invalid sets.
 */
package com.teltavex.combinations.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;

public class Game {

    /**
     * SharedPreferences key that markUsedHint and the invalid-set branch of makeMove remove; this
     * class only ever deletes it.
     */
    public static final String PerfectStreakSettingKey = "Badger";
    public static final int ActiveCardsNumberOfRows = 4;
    public static final int ActiveCardsNumberOfColumns = 3;

    CardDeck m_cardDeck;
    ArrayList<Card> m_unplayedCards = null;
    /**
     * Indexed [column][row], 12 slots in all; a null slot is empty, which happens when the pool
     * runs out while refilling.
     */
    Card m_activeCards[][] = new Card[ActiveCardsNumberOfColumns][ActiveCardsNumberOfRows];
    /**
     * Number of sets on the board as of the last recount; makeMove scores with this value before
     * it changes the board.
     */
    int m_currentNumberOfActiveSets = 0;
    GameDelegate m_delegate = null;

    /**
     * Each recount sets these to two of the three cards of one randomly chosen set.
     */
    int m_hintX1 = 0; // x is a column, y is a row; -1 when there is no hint
    int m_hintY1 = 0;
    int m_hintX2 = 0;
    int m_hintY2 = 0;

    /**
     * The constructor sets it to 1000, and adjustScore keeps it from going below 0.
     */
    int m_score = 0;        // varies depending on number of possible sets, decreases as time goes on, etc.
    /**
     * Null until start(), so onPause and onResume do nothing before the first deal.
     */
    Date m_lastSetDate = null;    // time of the last set found (or of the game start)
    /**
     * onPause adds the unpaused time elapsed since m_lastSetDate into this, and onResume restarts
     * m_lastSetDate, so the two together measure active time since the last set; null until
     * start().
     */
    TimeInterval m_pausedTime;     // how much time has been spent paused since last set
    boolean m_usedHint = false; // used a hint since last set

    /**
     * Counts hint episodes: markUsedHint raises it only on the first hint since the last set.
     */
    int m_hintsUsed = 0;
    int m_invalidSetsTried = 0;

    // Constructor - fills the unplayed cards for the chosen deck

    public Game(CardDeck deck)
    {
        m_cardDeck = deck;
        // Each deck type picks the starting pool; a value other than these four leaves
        // m_unplayedCards null.
        if (deck == CardDeck.Easy)
            m_unplayedCards = Card.cardDeckWithoutRandomAttribute();
        else if (deck == CardDeck.Half)
            m_unplayedCards = Card.cardDeckOf(42);
        else if (deck == CardDeck.Full)
            m_unplayedCards = Card.allCards();
        else if (deck == CardDeck.Fail)
        {
            // Fixed 17-card pool rather than a generated deck; start() deals 12 of these and keeps
            // the other 5 as the draw pile.
            m_unplayedCards = new ArrayList<Card>();
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Circle, CardFill.Empty, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Circle, CardFill.Empty, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Circle, CardFill.Striped, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Circle, CardFill.Striped, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Circle, CardFill.Empty, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Circle, CardFill.Empty, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Circle, CardFill.Striped, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Circle, CardFill.Striped, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Square, CardFill.Empty, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Square, CardFill.Empty, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Square, CardFill.Striped, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Red, CardShape.Square, CardFill.Striped, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Square, CardFill.Empty, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Square, CardFill.Empty, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Square, CardFill.Striped, CardQuantity.One));
            m_unplayedCards.add(new Card(CardColor.Blue, CardShape.Square, CardFill.Striped, CardQuantity.Two));
            m_unplayedCards.add(new Card(CardColor.Yellow, CardShape.Circle, CardFill.Empty, CardQuantity.One));
        }
        // Overwrites the field initializer's 0, so a new game starts at 1000 points.
        m_score = 1000;
    }

    /**
     * Folds the time since m_lastSetDate into m_pausedTime: 40 s of play since the last set adds
     * 40 s, and onResume then restarts the clock so the paused stretch is not counted.
     */
    void onPause()
    {
        if (m_lastSetDate != null)
        {
            TimeInterval pause = TimeInterval.betweenDates(m_lastSetDate, new Date());
            m_pausedTime = new TimeInterval(m_pausedTime.value() + pause.value());
        }
    }

    /**
     * Restarts the clock at resume; paired with onPause, time between the two calls is left out of
     * the scoring interval.
     */
    void onResume()
    {
        if (m_lastSetDate != null)
            m_lastSetDate = new Date();
    }

    /**
     * Deals a fresh 12-card board, repeating until it holds at least one set, then starts the
     * scoring clock.
     */
    public void start()
    {
        // Reports the starting score so the display is right before any move.
        if (m_delegate != null)
            m_delegate.gameScoreChangedToValue(this, m_score);
        // On a new game the set count is still 0, so at least one deal happens.
        while (currentNumberOfActiveSets() == 0)
        {
            p_shuffleAndPlaceActiveNotifyDelegate(true);
            // The board is emptied here before the next pass, so the following shuffle finds
            // nothing to return and sends no gameAllActiveCardsRemoved, only the placement
            // callbacks.
            if (currentNumberOfActiveSets() == 0)
                // return all active cards to the unplayed cards if no set
                for (int col = 0; col < ActiveCardsNumberOfColumns; col++)
                    for (int row = 0; row < ActiveCardsNumberOfRows; row++)
                        if (m_activeCards[col][row] != null)
                        {
                            m_unplayedCards.add(m_activeCards[col][row]);
                            m_activeCards[col][row] = null;
                        }
        }
        // Timing starts only once a playable board is showing.
        m_lastSetDate = new Date();
        m_pausedTime = new TimeInterval(0.0);
    }

    /**
     * Handles a pick of three slots as (column, row) pairs: a valid set scores, refills those
     * slots and keeps the board playable, while an invalid one costs points and clears the
     * perfect-streak key. If any picked slot is empty nothing happens, and coordinates outside
     * 0..2 by 0..3 throw from the array access.
     */
    public void makeMove(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        // Check that 3 cards were chosen

        Card card1 = activeCardForXY(x1, y1);
        Card card2 = activeCardForXY(x2, y2);
        Card card3 = activeCardForXY(x3, y3);

        if ((card1 != null) && (card2 != null) && (card3 != null))
        {
            // The score change sums three ScoreTable terms computed before the board changes: one
            // from the set count before this move, one from the three chosen cards, and one from
            // active time since the last set (clock interval plus m_pausedTime) together with
            // whether a hint was used.
            if (card1.isSetWithCards(card2, card3))
            {
                // Valid set was made

                // Update score

                int deltaScore = ScoreTable.scoreAdjustmentForNumberOfCombinations(m_currentNumberOfActiveSets) +
                        ScoreTable.scoreAdjustmentForSetFound(
                                m_activeCards[x1][y1], m_activeCards[x2][y2], m_activeCards[x3][y3]) +
                        ScoreTable.scoreAdjustmentForTime(new TimeInterval(
                                TimeInterval.betweenDates(m_lastSetDate, new Date()).value() + m_pausedTime.value()), m_usedHint);
                // The delegate gets the raw change in gameSetMadeWithScore first, then adjustScore
                // clamps and reports the new total through gameScoreChangedToValue.
                if (m_delegate != null)
                    m_delegate.gameSetMadeWithScore(this, deltaScore);
                adjustScore(deltaScore);

                // Remove set from active board
                m_activeCards[x1][y1] = null;
                m_activeCards[x2][y2] = null;
                m_activeCards[x3][y3] = null;

                // Pick up to 3 new cards and ensure there is a set

                if (m_unplayedCards.size() != 0)
                {
                    // Up to three draws each take a random card out of the pool into a freed slot,
                    // in the order x1/y1, x2/y2, x3/y3; with two cards left, for example, the
                    // x3/y3 slot stays empty.
                    int chosenCardIndex = RandomGenerator.getInstance().rand() % m_unplayedCards.size();
                    Card chosenCard = m_unplayedCards.get(chosenCardIndex);
                    m_activeCards[x1][y1] = chosenCard;
                    m_unplayedCards.remove(chosenCardIndex);

                    if (m_unplayedCards.size() != 0)
                    {
                        chosenCardIndex = RandomGenerator.getInstance().rand() % m_unplayedCards.size();
                        chosenCard = m_unplayedCards.get(chosenCardIndex);
                        m_activeCards[x2][y2] = chosenCard;
                        m_unplayedCards.remove(chosenCardIndex);

                        if (m_unplayedCards.size() != 0)
                        {
                            chosenCardIndex = RandomGenerator.getInstance().rand() % m_unplayedCards.size();
                            chosenCard = m_unplayedCards.get(chosenCardIndex);
                            m_activeCards[x3][y3] = chosenCard;
                            m_unplayedCards.remove(chosenCardIndex);
                        }
                    }
                }

                if (m_delegate != null)
                {
                    // Pool size and the three replaced slots are reported before the recount
                    // announces the new set count.
                    m_delegate.gameNumberOfCardsNotInPlayUpdatedTo(this, m_unplayedCards.size());
                    m_delegate.gameReplace3ActiveCards(this, x1, y1, x2, y2, x3, y3);
                }

                // Notifying recount: the delegate hears the new set count even when it is 0.
                p_updateCurrentNumberOfActiveSets();

                // The game continues - shuffle the active cards until there is an active set

                int numShuffles = 0;

                // Keeps reshuffling until the board shows a set; only an empty pool, or a search
                // that finds no set among all remaining cards, ends the game here.
                while (m_currentNumberOfActiveSets == 0)
                {
                    if (m_unplayedCards.size() == 0)
                    {
                        p_endGame();
                        return;
                    }

                    // Only the first shuffle of a move announces itself and sends the removal and
                    // placement callbacks; later plain shuffles run silently, though a forced-set
                    // deal still notifies.
                    if ((m_currentNumberOfActiveSets == 0) && (numShuffles == 0))
                        if (m_delegate != null)
                            m_delegate.gameWillShuffleActiveCards(this);

                    p_shuffleAndPlaceActiveNotifyDelegate(numShuffles == 0);

                    numShuffles++;
                    // After three shuffles the search over pool plus board supplies a set, which
                    // is dealt straight onto the board so the recount inside can end the loop;
                    // with no set anywhere the game ends.
                    if (numShuffles >= 3)
                    {
                        // Ensure there is (at least 1) set in all cards, including active
                        ArrayList<Card> setCards = p_setAvailableInAllCardsWithSet();
                        if (setCards == null || setCards.size() != 3)
                        {
                            p_endGame();
                            return;
                        }
                        p_shuffleAndPlaceActiveWithSet(setCards.get(0), setCards.get(1), setCards.get(2));
                    }
                }
                // Reset only once a board with a set is showing, so the next set's hint flag and
                // clock start here.
                m_usedHint = false;
                m_lastSetDate = new Date();
                m_pausedTime = new TimeInterval(0.0);
            }
            else
            {
                // Invalid set
                m_invalidSetsTried++;
                // adjustScore keeps the total at 0 or above after the penalty.
                adjustScore(ScoreTable.scoreAdjustmentForIncorrectSet());
                if (m_delegate != null)
                    m_delegate.gameInvalidSet(this, x1, y1, x2, y2, x3, y3);
                if (m_delegate != null)
                {
                    // The preferences come through the delegate's Context, so without a delegate
                    // the perfect-streak key stays; apply() updates memory at once and writes to
                    // disk in the background.
                    SharedPreferences prefs = m_delegate.gameGetContext().getSharedPreferences(
                            "com.teltavex.combinations.android.SettingsManager", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove(PerfectStreakSettingKey);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Returns [column1, row1, column2, row2] for two cards of the set chosen at the last recount,
     * or -1 in all four when that recount found no set; a new list is built on each call.
     */
    public ArrayList<Integer> hints()
    {
        ArrayList<Integer> toRet = new ArrayList<Integer>();
        toRet.add(m_hintX1);
        toRet.add(m_hintY1);
        toRet.add(m_hintX2);
        toRet.add(m_hintY2);
        return toRet;
    }

    /**
     * x is the column (0..2) and y the row (0..3); returns null for an empty slot.
     */
    public Card activeCardForXY(int x, int y)
    {
        return m_activeCards[x][y];
    }

    public int currentNumberOfActiveSets() {
        return m_currentNumberOfActiveSets;
    }

    /**
     * Text grid with one line per row and columns left to right, empty slots as "...."; if only
     * the top-left card is present, the first line is its description followed by ".... .... ".
     */
    public String activeBoardDescription()
    {
        StringBuilder toRet = new StringBuilder();
        for (int y = 0; y < ActiveCardsNumberOfRows; y++)
        {
            for (int x = 0; x < ActiveCardsNumberOfColumns; x++)
            {
                if (m_activeCards[x][y] != null)
                    toRet.append(String.format("%s ", m_activeCards[x][y].cardDescription()));
                else
                    toRet.append(".... ");
            }
            toRet.append("\n");
        }
        return toRet.toString();
    }

    /**
     * Adds the change and clamps at 0: from 30, a change of -50 gives 0 rather than -20, and the
     * delegate is told the clamped total.
     */
    public void adjustScore(int deltaScore)
    {
        m_score += deltaScore;
        if (m_score < 0)
            m_score = 0;
        if (m_delegate != null)
            m_delegate.gameScoreChangedToValue(this, m_score);
    }

    public int score() { return m_score; }

    public CardDeck cardDeck() { return m_cardDeck; }

    /**
     * Counts at most one hint per set: m_usedHint stays true until makeMove finds a valid set, so
     * two hints before the next set raise m_hintsUsed by 1 and that set is scored as hinted. Each
     * call also clears the perfect-streak key.
     */
    public void markUsedHint()
    {
        if (!m_usedHint)
            m_hintsUsed++;
        m_usedHint = true;
        if (m_delegate != null)
        {
            SharedPreferences prefs = m_delegate.gameGetContext().getSharedPreferences(
                    "com.teltavex.combinations.android.SettingsManager", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(PerfectStreakSettingKey);
            editor.apply();
        }
    }

    public int numberOfHintsUsed() { return m_hintsUsed; }
    public int numberOfInvalidSetsTried() { return m_invalidSetsTried; }

    /**
     * True only when no hint episode and no invalid set have been recorded.
     */
    public boolean perfectGame() { return numberOfHintsUsed() == 0 && numberOfInvalidSetsTried() == 0; }

    public void setDelegate(GameDelegate delegate) { m_delegate = delegate; }

    public GameDelegate delegate() { return m_delegate; }

    //////////////// private

    private void p_shuffleAndPlaceActiveNotifyDelegate(boolean notifyDelegate)
    {
        // Return all active cards to unplayed deck
        boolean notifiedActiveCardsRemoved = false;
        // All board cards go back to the pool first, so the 12 slots are dealt from everything not
        // yet played.
        for (int col = 0; col < ActiveCardsNumberOfColumns; col++)
            for (int row = 0; row < ActiveCardsNumberOfRows; row++)
                if (m_activeCards[col][row] != null)
                {
                    m_unplayedCards.add(m_activeCards[col][row]);
                    m_activeCards[col][row] = null;
                    notifiedActiveCardsRemoved = true;
                }
        // Removal is reported only when something was on the board and notifyDelegate is set.
        if (notifiedActiveCardsRemoved && notifyDelegate && (m_delegate != null))
            m_delegate.gameAllActiveCardsRemoved(this);

        // Pick random cards to put back in active deck
        for (int col = 0; col < ActiveCardsNumberOfColumns; col++)
            for (int row = 0; row < ActiveCardsNumberOfRows; row++)
            {
                // Every slot is filled, so the pool must hold at least 12 cards at this point; an
                // empty pool would make the modulo divide by zero.
                int chosenCardIndex = RandomGenerator.getInstance().rand() % m_unplayedCards.size();
                Card chosenCard = m_unplayedCards.get(chosenCardIndex);
                m_activeCards[col][row] = chosenCard;
                m_unplayedCards.remove(chosenCardIndex);
            }
        // The recount below passes false, so a zero count is not reported and callers read
        // currentNumberOfActiveSets themselves.
        if (notifyDelegate && (m_delegate != null))
        {
            m_delegate.gameNumberOfCardsNotInPlayUpdatedTo(this, m_unplayedCards.size());
            m_delegate.gameAllActiveCardsPlaced(this);
        }

        // Update the number of active sets
        p_updateCurrentNumberOfActiveSetsIfZero(false);
    }

    /**
     * Deals a board that contains card1..card3, which may come from the pool or from the board
     * itself: all board cards go back first, then the three are taken out so they are not dealt
     * twice.
     */
    private void p_shuffleAndPlaceActiveWithSet(Card card1, Card card2, Card card3)
    {
        // Return all active cards to unplayed deck
        boolean notifiedActiveCardsRemoved = false;
        for (int col = 0; col < ActiveCardsNumberOfColumns; col++)
            for (int row = 0; row < ActiveCardsNumberOfRows; row++)
                if (m_activeCards[col][row] != null)
                {
                    m_unplayedCards.add(m_activeCards[col][row]);
                    m_activeCards[col][row] = null;
                    notifiedActiveCardsRemoved = true;
                }
        if (notifiedActiveCardsRemoved && (m_delegate != null))
            m_delegate.gameAllActiveCardsRemoved(this);

        // ArrayList.remove(Object) drops the first equal element, which works for cards that
        // started on the board because the board was emptied into the pool just above.
        m_unplayedCards.remove(card1);
        m_unplayedCards.remove(card2);
        m_unplayedCards.remove(card3);

        // Pick 3 distinct random positions for the set
        int cardIndex1 = RandomGenerator.getInstance().rand() % (ActiveCardsNumberOfColumns * ActiveCardsNumberOfRows); //index below [num columns * num rows]
        // Redraw until distinct, so the three set cards get three different slots out of 12.
        int cardIndex2 = cardIndex1;
        while (cardIndex2 == cardIndex1)
            cardIndex2 = RandomGenerator.getInstance().rand() % (ActiveCardsNumberOfColumns * ActiveCardsNumberOfRows);
        int cardIndex3 = cardIndex2;
        while ((cardIndex3 == cardIndex1) || (cardIndex3 == cardIndex2))
            cardIndex3 = RandomGenerator.getInstance().rand() % (ActiveCardsNumberOfColumns * ActiveCardsNumberOfRows);
        // A flat index maps to column index / 4 and row index % 4: index 7 gives column 1, row 3.
        int x1 = cardIndex1 / ActiveCardsNumberOfRows, x2 = cardIndex2 / ActiveCardsNumberOfRows, x3 = cardIndex3 / ActiveCardsNumberOfRows;
        int y1 = cardIndex1 % ActiveCardsNumberOfRows, y2 = cardIndex2 % ActiveCardsNumberOfRows, y3 = cardIndex3 % ActiveCardsNumberOfRows;

        for (int x = 0; x < ActiveCardsNumberOfColumns; x++)
            for (int y = 0; y < ActiveCardsNumberOfRows; y++)
            {
                // Slots other than the three set positions are filled from the pool while it
                // lasts; once it is empty they stay null.
                Card card = null;
                if ((x == x1) && (y == y1))
                    card = card1;
                else if ((x == x2) && (y == y2))
                    card = card2;
                else if ((x == x3) && (y == y3))
                    card = card3;
                else if (m_unplayedCards.size() != 0)
                    card = m_unplayedCards.remove(RandomGenerator.getInstance().rand() % m_unplayedCards.size());
                m_activeCards[x][y] = card;
            }

        // Unlike the plain shuffle, these callbacks are sent whenever a delegate exists.
        if (m_delegate != null)
        {
            m_delegate.gameNumberOfCardsNotInPlayUpdatedTo(this, m_unplayedCards.size());
            m_delegate.gameAllActiveCardsPlaced(this);
        }

        // Notifying recount, which lets makeMove's loop end once a set is seen.
        p_updateCurrentNumberOfActiveSets();
    }

    /**
     * Recount that always reports the result to the delegate, zero included.
     */
    private void p_updateCurrentNumberOfActiveSets()
    {
        p_updateCurrentNumberOfActiveSetsIfZero(true);
    }

    /**
     * Counts every set on the board by testing each triple of flat indices i < j < k once (220
     * triples for 12 full slots), skipping empty slots, and records two of each set's cards as a
     * possible hint before picking one at random. The count replaces m_currentNumberOfActiveSets
     * and is reported when notifyDelegate is true or the count is nonzero.
     */
    private void p_updateCurrentNumberOfActiveSetsIfZero(boolean notifyDelegate)
    {
        int foundSets = 0;

        ArrayList<Integer> activeSetCoords = new ArrayList<Integer>();
        // Flat index i maps to column i / 4, row i % 4, the same mapping
        // p_shuffleAndPlaceActiveWithSet uses.
        for (int cardIndex1 = 0; cardIndex1 < (ActiveCardsNumberOfColumns * ActiveCardsNumberOfRows); cardIndex1++) {
            Card card1 = m_activeCards[cardIndex1 / ActiveCardsNumberOfRows][cardIndex1 % ActiveCardsNumberOfRows];
            if (card1 == null)
                continue;
            for (int cardIndex2 = cardIndex1 + 1; cardIndex2 < (ActiveCardsNumberOfColumns * ActiveCardsNumberOfRows); cardIndex2++) {
                Card card2 = m_activeCards[cardIndex2 / ActiveCardsNumberOfRows][cardIndex2 % ActiveCardsNumberOfRows];
                if (card2 == null)
                    continue;
                for (int cardIndex3 = cardIndex2 + 1; cardIndex3 < (ActiveCardsNumberOfColumns * ActiveCardsNumberOfRows); cardIndex3++) {
                    Card card3 = m_activeCards[cardIndex3 / ActiveCardsNumberOfRows][cardIndex3 % ActiveCardsNumberOfRows];
                    if (card3 == null)
                        continue;

                    if (card1.isSetWithCards(card2, card3))
                    {
                        // Choose 2 of the 3 cards to show as the hint
                        int hintCardIndex = RandomGenerator.getInstance().rand() % 3;
                        // Value 0 shows the first and second cards, 1 the first and third, 2 the
                        // second and third, so the hint does not always leave out the same card.
                        int x1, y1, x2, y2;
                        if (hintCardIndex == 0)
                        {
                            x1 = cardIndex1 / ActiveCardsNumberOfRows;
                            y1 = cardIndex1 % ActiveCardsNumberOfRows;
                            x2 = cardIndex2 / ActiveCardsNumberOfRows;
                            y2 = cardIndex2 % ActiveCardsNumberOfRows;
                        }
                        else if (hintCardIndex == 1)
                        {
                            x1 = cardIndex1 / ActiveCardsNumberOfRows;
                            y1 = cardIndex1 % ActiveCardsNumberOfRows;
                            x2 = cardIndex3 / ActiveCardsNumberOfRows;
                            y2 = cardIndex3 % ActiveCardsNumberOfRows;
                        }
                        else
                        {
                            x1 = cardIndex2 / ActiveCardsNumberOfRows;
                            y1 = cardIndex2 % ActiveCardsNumberOfRows;
                            x2 = cardIndex3 / ActiveCardsNumberOfRows;
                            y2 = cardIndex3 % ActiveCardsNumberOfRows;
                        }
                        foundSets++;
                        // Four entries per set, so entry 4n starts set n.
                        activeSetCoords.add(x1);
                        activeSetCoords.add(y1);
                        activeSetCoords.add(x2);
                        activeSetCoords.add(y2);
                    }
                }
            }
        }

        // choose a random valid set coordinate (so the hint isn't based on the order of the loops)
        if (activeSetCoords.size() == 0)
        {
            m_hintX1 = -1; m_hintY1 = -1; m_hintX2 = -1; m_hintY2 = -1;
        }
        else
        {
            // With three sets found the list has 12 entries, so this picks set 0, 1 or 2 and reads
            // entries 4n through 4n+3.
            int activeSetCoordsSetIndex = RandomGenerator.getInstance().rand() % (activeSetCoords.size() / 4);
            int index = activeSetCoordsSetIndex * 4;
            m_hintX1 = activeSetCoords.get(index); m_hintY1 = activeSetCoords.get(index + 1);
            m_hintX2 = activeSetCoords.get(index + 2); m_hintY2 = activeSetCoords.get(index + 3);
        }

        m_currentNumberOfActiveSets = foundSets;
        if (notifyDelegate || (foundSets != 0))
            if (m_delegate != null)
                m_delegate.gameNumberOfActiveSetsUpdatedTo(this, foundSets);
    }

    /**
     * Only notifies; the board and pool are left as they are, and both callers return straight
     * after.
     */
    private void p_endGame()
    {
        if (m_delegate != null)
            m_delegate.gameEnded(this);
    }

    /**
     * Searches the pool and the board together: board cards are appended to the pool for the scan,
     * the first set in list order is returned as a new three-card list, and on either path the
     * list is cut back to its starting size, so the pool ends as it began and the board is not
     * touched. Returns null when no set exists; the scan is cubic in the list size.
     */
    ArrayList<Card> p_setAvailableInAllCardsWithSet()
    {
        // Append all the active cards to unplayed cards, remembering the original size so they can be removed again
        // Look for any set - exit immediately if found
        int unplayedCardsSize = m_unplayedCards.size();
        for (int col = 0; col < ActiveCardsNumberOfColumns; col++)
            for (int row = 0; row < ActiveCardsNumberOfRows; row++)
            {
                Card activeCard = m_activeCards[col][row];
                if (activeCard != null)
                {
                    m_unplayedCards.add(activeCard);
                }
            }

        for (int cardIndex1 = 0; cardIndex1 < m_unplayedCards.size(); cardIndex1++) {
            Card card1 = m_unplayedCards.get(cardIndex1);
            if (card1 == null)
                continue;
            for (int cardIndex2 = cardIndex1 + 1; cardIndex2 < m_unplayedCards.size(); cardIndex2++) {
                Card card2 = m_unplayedCards.get(cardIndex2);
                if (card2 == null)
                    continue;
                for (int cardIndex3 = cardIndex2 + 1; cardIndex3 < m_unplayedCards.size(); cardIndex3++) {
                    Card card3 = m_unplayedCards.get(cardIndex3);
                    if (card3 == null)
                        continue;

                    if (card1.isSetWithCards(card2, card3))
                    {
                        ArrayList<Card> toRet = new ArrayList<Card>();
                        toRet.add(card1);
                        toRet.add(card2);
                        toRet.add(card3);

                        // Remove the appended active cards
                        while (m_unplayedCards.size() > unplayedCardsSize)
                            m_unplayedCards.remove(m_unplayedCards.size() - 1);

                        return toRet;
                    }
                }
            }
        }

        // Remove the appended active cards
        while (m_unplayedCards.size() > unplayedCardsSize)
            m_unplayedCards.remove(m_unplayedCards.size() - 1);

        return null;
    }
}
