/*
 * Throws AssertionError with the given message when a check fails, unless the public
 * ASSERT_ENABLED switch is false.
 */
package com.teltavex.libalchemy;

public class Assert {
	public static boolean ASSERT_ENABLED = true;
	
	static public void assertTrue(boolean value, String message) {
		if (ASSERT_ENABLED) {
			if (!value) {
				throw new AssertionError(message);
			}
		}
	}
}
