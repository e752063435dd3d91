package com.teltavex.combinations.android;

import java.util.ArrayList;

public class CardSet
{
    /*
    CardSet.java

    Three cards that make a combination (used by the tutorial).
     */

    Card m_card1;
    Card m_card2;
    Card m_card3;

    CardSet(Card card1, Card card2, Card card3)
    {
        m_card1 = card1;
        m_card2 = card2;
        m_card3 = card3;
    }

    // Two distinct random cards; the rule decides the third
    public static CardSet randomCardSet()
    {
        // The two cards differ in at least one attribute, so the third differs from both there and
        // all three are distinct.
        ArrayList<Card> cards = Card.cardDeckOf(2);
        Card card1 = cards.get(0), card2 = cards.get(1);
        Card card3 = new Card(
                CardColor.values()[p_thirdValue(card1.color().ordinal(), card2.color().ordinal())],
                CardShape.values()[p_thirdValue(card1.shape().ordinal(), card2.shape().ordinal())],
                CardFill.values()[p_thirdValue(card1.fill().ordinal(), card2.fill().ordinal())],
                CardQuantity.values()[p_thirdValue(card1.quantity().ordinal(), card2.quantity().ordinal())]);
        return new CardSet(card1, card2, card3);
    }

    public Card card1() { return m_card1; }
    public Card card2() { return m_card2; }
    public Card card3() { return m_card3; }

    // For a combination, an attribute is the same on all three exactly when it is the same on the first two
    public String sameDifferentTextDescription()
    {
        return "Color: " + p_sameDifferent(m_card1.color() == m_card2.color()) + "\n" +
                "Shape: " + p_sameDifferent(m_card1.shape() == m_card2.shape()) + "\n" +
                "Fill: " + p_sameDifferent(m_card1.fill() == m_card2.fill()) + "\n" +
                "Quantity: " + p_sameDifferent(m_card1.quantity() == m_card2.quantity());
    }

    //////////////// private

    // The value (0..2) that makes a, b and it all the same or all different
    private static int p_thirdValue(int a, int b)
    {
        // The 6 keeps the result non-negative, since a + b is at most 4. For example, 0 and 1 give
        // 2, 2 and 2 give 2, and 0 and 0 give 0.
        return (6 - a - b) % 3;
    }

    private static String p_sameDifferent(boolean same)
    {
        return same ? "Same" : "Different";
    }
}
