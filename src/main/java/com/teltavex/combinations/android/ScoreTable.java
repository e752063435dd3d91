package com.teltavex.combinations.android;

public class ScoreTable
{
    /*
    ScoreTable.java

    How much a move changes the score (Game starts at 1000 and never goes below 0).
     */

    static final int CombinationsBonusMax = 100;         // less for each combination on the board...
    static final int CombinationsBonusStep = 10;
    static final int CombinationsBonusMin = 10;          // ...but never below this
    static final int DifferentAttributeBonus = 25;       // for each attribute that differs across the three cards
    static final int TimeBonusMax = 100;                 // for a combination found at once...
    static final int TimeBonusLostPerSecond = 2;         // ...falling to 0 after 50 seconds
    static final int IncorrectSetPenalty = -50;

    public static int scoreAdjustmentForNumberOfCombinations(int numberOfCombinationsOnBoard)
    {
        // 100 less 10 per combination: 3 on the board give 70, 9 or more give 10.
        return Math.max(CombinationsBonusMin, CombinationsBonusMax - CombinationsBonusStep * numberOfCombinationsOnBoard);
    }

    public static int scoreAdjustmentForSetFound(Card card1, Card card2, Card card3)
    {
        // in a combination an attribute differs across the three exactly when it differs on the first two
        int differing = 0;
        if (card1.color() != card2.color())
            differing++;
        if (card1.shape() != card2.shape())
            differing++;
        if (card1.fill() != card2.fill())
            differing++;
        if (card1.quantity() != card2.quantity())
            differing++;
        // Up to 4 * 25 = 100 when every attribute differs.
        return DifferentAttributeBonus * differing;
    }

    public static int scoreAdjustmentForTime(TimeInterval elapsed, boolean usedHint)
    {
        if (usedHint)
            return 0;
        // The cast drops the fraction: 12.7 s gives 100 - 25 = 75, and 50 s or more gives 0. A
        // hint always gives 0.
        return Math.max(0, TimeBonusMax - (int) (elapsed.value() * TimeBonusLostPerSecond));
    }

    public static int scoreAdjustmentForIncorrectSet()
    {
        return IncorrectSetPenalty;
    }
}
