package com.teltavex.combinations.android;

/**
 * Ordinals 0..2 feed the set rule and the letters RBY: keep the order.
 */
public enum CardColor
{
    /*
    CardColor.java

    The colour of the shapes on a card.
     */

    Red, Blue, Yellow
}
