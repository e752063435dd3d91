/*
 * Holds the result of one finished game: player name, score, card deck, place in the high-score
 * table, hints used and invalid sets tried. bundle() and scoreFromBundle() carry every field
 * through an Android Bundle. toMap() and fromMap() carry only the name and score as strings, which
 * is the form the high-score store keeps on disk.
 */
package com.teltavex.combinations.android;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class GameScore {
    String m_name = null;
    /**
     * -1 marks a score that has not been set yet.
     */
    int m_score = -1;
    CardDeck m_cardDeck = CardDeck.Unknown;
    /**
     * 0 is the top row of the table; any negative value means the game did not place.
     */
    int m_highScorePosition = -1;
    int m_hintsUsed = 0;
    int m_invalidSetsTried = 0;

    void setName(String name) {
        m_name = name;
    }
    String name() {
        return m_name;
    }

    void setScore(int score) {
        m_score = score;
    }
    int score() {
        return m_score;
    }

    void setCardDeck(CardDeck cardDeck) {
        m_cardDeck = cardDeck;
    }
    CardDeck cardDeck() {
        return m_cardDeck;
    }

    void setHighScorePosition(int highScorePosition) {
        m_highScorePosition = highScorePosition;
    }
    int highScorePosition() {
        return m_highScorePosition;
    }

    void setHintsUsed(int hintsUsed) {
        m_hintsUsed = hintsUsed;
    }
    int hintsUsed() {
        return m_hintsUsed;
    }

    void setInvalidSetsTried(int invalidSetsTried) {
        m_invalidSetsTried = invalidSetsTried;
    }
    int invalidSetsTried() {
        return m_invalidSetsTried;
    }

    /**
     * A game is perfect only when both counters are zero, for example 0 hints and 0 invalid sets.
     */
    boolean perfectGame() {
        return m_hintsUsed == 0 && m_invalidSetsTried == 0;
    }

    Bundle bundle() {
        Bundle bundle = new Bundle();

        bundle.putString("name", m_name);
        bundle.putInt("score", m_score);
        // The deck is stored by ordinal, so scoreFromBundle must index CardDeck.values() in the
        // same constant order.
        bundle.putInt("deck", m_cardDeck.ordinal());
        bundle.putInt("highScorePosition", m_highScorePosition);
        bundle.putInt("hintsUsed", m_hintsUsed);
        bundle.putInt("invalidSetsTried", m_invalidSetsTried);

        return bundle;
    }

    static GameScore scoreFromBundle(Bundle bundle) {
        GameScore ret = new GameScore();

        ret.m_name = bundle.getString("name");
        ret.m_score = bundle.getInt("score");
        // A missing "deck" key reads as 0 and gives the first constant; an ordinal outside
        // values() throws ArrayIndexOutOfBoundsException.
        ret.m_cardDeck = CardDeck.values()[bundle.getInt("deck")];
        ret.m_highScorePosition = bundle.getInt("highScorePosition");
        ret.m_hintsUsed = bundle.getInt("hintsUsed");
        ret.m_invalidSetsTried = bundle.getInt("invalidSetsTried");

        return ret;
    }

    /**
     * Only name and score go into the map, so deck, position and the counters are not kept by this
     * form.
     */
    public Map<String, String> toMap() {
        HashMap<String, String> ret = new HashMap<String, String>();

        ret.put("Name", m_name);
        ret.put("Score", String.format("%d", m_score));

        return ret;
    }

    public static GameScore fromMap(Map<String, String> map) {
        GameScore ret = new GameScore();

        ret.m_name = map.get("Name");
        // Integer.parseInt throws NumberFormatException when "Score" is absent or not a number.
        ret.m_score = Integer.parseInt(map.get("Score"));

        return ret;
    }
}
