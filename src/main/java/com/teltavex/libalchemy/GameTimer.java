/*
 * Measures running time in seconds that can be paused, with nested pauses counted. Time from
 * finished running spans is banked in a running total, and the span in progress is measured from
 * the last start or resume, so elapsedTime adds the two.
 */
package com.teltavex.libalchemy;

import java.util.Date;

public class GameTimer {

    private boolean m_started;
    /**
     * Pause depth, so only a matching number of resume calls restarts the clock.
     */
    private int m_paused;
    /**
     * Seconds banked from running spans that have ended; despite its name, this is running time,
     * not paused time.
     */
    private double m_pausedTime;
    /**
     * Start of the span now running; null while paused or stopped, which is how elapsedTime tells
     * the two states apart.
     */
    private Date m_lastStartTime;

    public GameTimer()
    {
        m_started = false;
        m_paused = 0;
        m_lastStartTime = null;
        m_pausedTime = 0.0;
    }

    public boolean isStarted()
    {
        return m_started;
    }

    public boolean isPaused()
    {
        return m_paused >= 1;
    }

    public void start()
    {
        m_started = true;
        m_lastStartTime = new Date();
    }

    public void pause()
    {
        if (!m_started)
            return;

        m_paused += 1;

        // Only the first of nested pauses banks time, because later ones find the clock already
        // stopped.
        if (m_paused == 1) {
            Date now = new Date();
            m_pausedTime += (now.getTime() - m_lastStartTime.getTime()) / 1000.0;

            m_lastStartTime = null;
        }
    }

    public void resume()
    {
        if (!m_started)
            return;

        if (m_paused > 0)
            m_paused--;

        // The clock restarts only once the last pause is undone. Example: 3 s banked and resumed 2
        // s ago gives an elapsedTime of 5.
        if (m_paused == 0)
            m_lastStartTime = new Date();
    }

    public void stop()
    {
        m_started = false;
        m_paused = 0;
        m_lastStartTime = null;
        m_pausedTime = 0.0;
    }

    public double elapsedTime()
    {
        if (m_lastStartTime != null) {
            Date now = new Date();
            double deltaSeconds = (now.getTime() - m_lastStartTime.getTime()) / 1000.0;
            return m_pausedTime + deltaSeconds;
        }

        return m_pausedTime;
    }

    public void registerAndAutoPauseOnBackgrounding()
    {
    }
}
