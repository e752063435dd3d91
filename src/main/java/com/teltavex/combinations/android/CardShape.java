package com.teltavex.combinations.android;

/**
 * Ordinals 0..2 feed the set rule and the letters CST: keep the order.
 */
public enum CardShape
{
    /*
    CardShape.java

    The shape drawn on a card.
     */

    Circle, Square, Triangle
}
