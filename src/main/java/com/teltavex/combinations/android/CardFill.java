package com.teltavex.combinations.android;

/**
 * Ordinals 0..2 feed the set rule and the letters ESF: keep the order.
 */
public enum CardFill
{
    /*
    CardFill.java

    How the shapes on a card are filled.
     */

    Empty, Striped, Full
}
