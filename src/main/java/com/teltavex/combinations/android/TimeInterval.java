/*
 * Holds a span of time as seconds in a double.
 */
package com.teltavex.combinations.android;

import java.util.Date;

public class TimeInterval
{
    /*
    TimeInterval.java

    A length of time in seconds.
     */

    double m_seconds;

    public TimeInterval(double seconds)
    {
        m_seconds = seconds;
    }

    public double value() { return m_seconds; }

    public static TimeInterval betweenDates(Date from, Date to)
    {
        // Dividing the milliseconds by 1000.0 keeps the fraction: 1500 ms gives 1.5, and the
        // result is negative when to comes before from.
        return new TimeInterval((to.getTime() - from.getTime()) / 1000.0);
    }
}
