/*
 * Orders two ints as -1, 0 or 1, e.g. compare(3, 7) returns -1.
 */
package com.teltavex.libalchemy.compatibility.android_api_19.java.lang;

public class IntegerCompat {
    public static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
