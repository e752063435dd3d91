/*
 * Plain mutable record for one board animation: its kind, up to three (x, y) board positions and
 * up to three cards, each stored and read through its own accessor pair.
 */
package com.teltavex.combinations.android;

public class GameAnimation {

    public enum Type
    {
        InvalidSet, ValidSet, GameOver, ActiveCardsRemoved, ActiveCardsPlaced, ShuffleBanner;
    }

    /**
     * type() returns null until setType is called, while coordinates default to 0 and cards to
     * null.
     */
    private Type m_type;
    private int m_x1 = 0;
    private int m_y1 = 0;
    private int m_x2 = 0;
    private int m_y2 = 0;
    private int m_x3 = 0;
    private int m_y3 = 0;
    private Card m_card1 = null;
    private Card m_card2 = null;
    private Card m_card3 = null;

    public void setType(Type type) { m_type = type; }
    public Type type() { return m_type; }

    /**
     * Setters accept any int; nothing here checks positions against the 3 by 4 board.
     */
    public void setX1(int x1) { m_x1 = x1; }
    public int x1() { return m_x1; }
    public void setY1(int y1) { m_y1 = y1; }
    public int y1() { return m_y1; }
    public void setX2(int x2) { m_x2 = x2; }
    public int x2() { return m_x2; }
    public void setY2(int y2) { m_y2 = y2; }
    public int y2() { return m_y2; }
    public void setX3(int x3) { m_x3 = x3; }
    public int x3() { return m_x3; }
    public void setY3(int y3) { m_y3 = y3; }
    public int y3() { return m_y3; }

    public void setCard1(Card card1) { m_card1 = card1; }
    public Card card1() { return m_card1; }
    public void setCard2(Card card2) { m_card2 = card2; }
    public Card card2() { return m_card2; }
    public void setCard3(Card card3) { m_card3 = card3; }
    public Card card3() { return m_card3; }
}
