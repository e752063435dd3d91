package com.teltavex.combinations.android;

/**
 * The ordinal plus one is the number of shapes drawn: keep the order.
 */
public enum CardQuantity
{
    /*
    CardQuantity.java

    How many shapes a card shows.
     */

    One, Two, Three
}
