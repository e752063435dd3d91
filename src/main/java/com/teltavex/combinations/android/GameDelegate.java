/*
 * Callbacks through which Game reports score, set counts, pool size, shuffles, board changes,
 * invalid picks and game end, and from which it gets the Context for its preference writes; Game
 * checks for a null delegate before each call.
 */
package com.teltavex.combinations.android;

import android.content.Context;

public interface GameDelegate {

    // Game UI
    public Context gameGetContext();
    public void gameNumberOfActiveSetsUpdatedTo(Game game, int numberOfSets);
    public void gameScoreChangedToValue(Game game, int newScore);
    public void gameNumberOfCardsNotInPlayUpdatedTo(Game game, int numberNotInPlay);
    public void gameWillShuffleActiveCards(Game game);
    public void gameEnded(Game game);
    public void gameSetMadeWithScore(Game game, int scoreChange);
    public void gameInvalidSet(Game game, int x1, int y1, int x2, int y2, int x3, int y3);
    public void gameAllActiveCardsRemoved(Game game);
    public void gameAllActiveCardsPlaced(Game game);

    // Game actions
    public void gameReplace3ActiveCards(Game game, int x1, int y1, int x2, int y2, int x3, int y3);
}
