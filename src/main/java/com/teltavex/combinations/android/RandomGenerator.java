/*
 * Singleton around one shared java.util.Random. rand returns a non-negative int from 0 up to
 * Integer.MAX_VALUE minus one.
 */
package com.teltavex.combinations.android;

import java.util.Random;

public class RandomGenerator {

    private static RandomGenerator ourInstance = new RandomGenerator();

    public static RandomGenerator getInstance() {
        return ourInstance;
    }

    private Random   m_generator = new Random();

    private RandomGenerator() {

    }

    public int rand() {
        return m_generator.nextInt(Integer.MAX_VALUE);
    }
}
