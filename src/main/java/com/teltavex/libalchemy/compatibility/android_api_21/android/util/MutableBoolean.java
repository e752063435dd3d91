/*
 * Wraps one boolean in a public field that holders change in place.
 */
package com.teltavex.libalchemy.compatibility.android_api_21.android.util;

public final class MutableBoolean {
    public MutableBoolean(boolean initialValue) {
        value = initialValue;
    }

    public boolean value;
}
