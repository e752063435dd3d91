package com.teltavex.combinations.android;

public class SizeF
{
    /*
    SizeF.java

    A width and a height, as public fields.
     */

    public float width;
    public float height;

    /**
     * No checks: any values, negative included, are kept as given.
     */
    public SizeF(float width, float height)
    {
        this.width = width;
        this.height = height;
    }
}
