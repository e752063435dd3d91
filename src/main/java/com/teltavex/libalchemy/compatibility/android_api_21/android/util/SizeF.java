/*
 * Holds a float width and height whose equality uses Float.compare, so NaN equals NaN while 0.0
 * and -0.0 differ.
 */
package com.teltavex.libalchemy.compatibility.android_api_21.android.util;

public class SizeF {
    public SizeF(float width, float height) {
        m_width = width;
        m_height = height;
    }

    public float getHeight() {
        return m_height;
    }

    public float getWidth() {
        return m_width;
    }

    @Override
    public String toString() {
        // Joins both floats with an x, e.g. width 1.5 and height 2 print as 1.5x2.0.
        return "" + m_width + "x" + m_height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        SizeF sizeF = (SizeF) obj;

        return Float.compare(sizeF.m_height, m_height) == 0 && Float.compare(sizeF.m_width, m_width) == 0;
    }

    @Override
    public int hashCode() {
        // Both 0.0 and -0.0 map to 0 here, so they hash alike even though equals treats them as
        // different.
        int result = m_width != 0.0f ? Float.floatToIntBits(m_width) : 0;
        result = 31 * result + (m_height != 0.0f ? Float.floatToIntBits(m_height) : 0);

        return result;
    }

    private float m_width, m_height;
}
