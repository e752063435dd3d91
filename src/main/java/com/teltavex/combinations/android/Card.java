package com.teltavex.combinations.android;

import java.util.ArrayList;

public class Card
{
    /*
    Card.java

    One card: a colour, a shape, a fill and a quantity. Also builds the decks.
     */

    CardColor m_color;
    CardShape m_shape;
    CardFill m_fill;
    CardQuantity m_quantity;

    public Card(CardColor color, CardShape shape, CardFill fill, CardQuantity quantity)
    {
        m_color = color;
        m_shape = shape;
        m_fill = fill;
        m_quantity = quantity;
    }

    public CardColor color() { return m_color; }
    public CardShape shape() { return m_shape; }
    public CardFill fill() { return m_fill; }
    public CardQuantity quantity() { return m_quantity; }

    // The 81 distinct cards
    public static ArrayList<Card> allCards()
    {
        ArrayList<Card> toRet = new ArrayList<Card>();
        // Colour outermost, quantity innermost: 3^4 = 81 cards, each once.
        for (CardColor color : CardColor.values())
            for (CardShape shape : CardShape.values())
                for (CardFill fill : CardFill.values())
                    for (CardQuantity quantity : CardQuantity.values())
                        toRet.add(new Card(color, shape, fill, quantity));
        return toRet;
    }

    // n distinct cards drawn at random
    public static ArrayList<Card> cardDeckOf(int n)
    {
        // Each pick is removed, so the n cards differ; with n above 81 the list empties, and % by
        // a size of 0 throws.
        ArrayList<Card> cards = allCards();
        ArrayList<Card> toRet = new ArrayList<Card>();
        for (int i = 0; i < n; i++)
            toRet.add(cards.remove(RandomGenerator.getInstance().rand() % cards.size()));
        return toRet;
    }

    // The easy deck: one attribute (chosen at random) keeps one random value, giving 27 cards
    public static ArrayList<Card> cardDeckWithoutRandomAttribute()
    {
        // Index into p_attributeValues: 0 colour, 1 shape, 2 fill, 3 quantity. For example, 2 and
        // 0 keep the 27 Empty cards.
        int attribute = RandomGenerator.getInstance().rand() % 4;
        int value = RandomGenerator.getInstance().rand() % 3;
        ArrayList<Card> toRet = new ArrayList<Card>();
        for (Card card : allCards())
            if (card.p_attributeValues()[attribute] == value)
                toRet.add(card);
        return toRet;
    }

    public boolean isSetWithCards(Card a, Card b)
    {
        int[] values1 = p_attributeValues(), values2 = a.p_attributeValues(), values3 = b.p_attributeValues();
        for (int i = 0; i < 4; i++)
            // values are 0..2: all the same or all different exactly when they add up to a multiple of 3
            if ((values1[i] + values2[i] + values3[i]) % 3 != 0)
                return false;
        return true;
    }

    // Four characters: colour R/B/Y, shape C/S/T, fill E/S/F, quantity 1/2/3
    public String cardDescription()
    {
        // Depends on each enum keeping its three values in this order.
        return "" + "RBY".charAt(m_color.ordinal()) + "CST".charAt(m_shape.ordinal()) +
                "ESF".charAt(m_fill.ordinal()) + "123".charAt(m_quantity.ordinal());
    }

    //////////////// private

    private int[] p_attributeValues()
    {
        // The ordinals are the 0..2 values that the set rule and the deck filter work on.
        return new int[] { m_color.ordinal(), m_shape.ordinal(), m_fill.ordinal(), m_quantity.ordinal() };
    }
}
