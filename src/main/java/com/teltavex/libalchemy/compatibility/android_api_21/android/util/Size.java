/*
 * Holds an integer width and height with value equality, so equal sizes also hash alike.
 */
package com.teltavex.libalchemy.compatibility.android_api_21.android.util;

public class Size {
    public Size(int width, int height) {
        m_width = width;
        m_height = height;
    }

    public int getHeight() {
        return m_height;
    }

    public int getWidth() {
        return m_width;
    }

    @Override
    public String toString() {
        return "" + m_width + "x" + m_height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Size.
        if (obj == null || getClass() != obj.getClass()) return false;

        Size size = (Size) obj;

        return m_height == size.m_height && m_width == size.m_width;
    }

    @Override
    public int hashCode() {
        int result = m_width;
        // For example, 3x4 hashes to 31*3+4 = 97, while 4x3 hashes to 127.
        result = 31 * result + m_height;
        return result;
    }

    private int m_width, m_height;
}
