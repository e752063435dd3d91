package com.teltavex.combinations.android;

/**
 * TrophyHandler records scores only for Easy, Half and Full.
 */
public enum CardDeck
{
    /*
    CardDeck.java

    The deck a game is played with (the ordinal goes into bundles: keep the order). Fail is Game's test deck.
     */

    Unknown, Easy, Half, Full, Fail
}
