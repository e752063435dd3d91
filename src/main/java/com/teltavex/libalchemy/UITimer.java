package com.teltavex.libalchemy;

import android.os.Handler;
import android.os.SystemClock;

/**
 * A scheduled timer. The results of this timer are only valid on the UI
 * thread.
 */
public class UITimer {

	/**
	 * The runnable to run when the timer fires
	 */
    private Runnable m_runnable = null;
	/**
	 * Stored runnable for scheduling. This is used to actually tie things
	 * together with the timer.
	 */
    private Runnable m_timerRunnable = null;
	/**
	 * The handler to actually do the dispatching. It is bound to the thread
	 * that created the timer, so the runnable is run on that thread, too.
	 */
    private Handler m_handler = new Handler();
	/**
	 * The estimated amount of time for the timer to fire. This is only updated
	 * when {@link #p_scheduleTimerRunnableInTimeMS(long)} is called.
	 */
    private long m_estimatedFireTime = 0;
	/**
	 * A bool for whether the timer is paused or not
	 */
    private boolean m_isPaused = false;
	/**
	 * The amount of time remaining in (the duration of time that must elapse
	 * before the timer fires) on the timer when it was paused, stored as a
	 * double for convenience. If set, then this is the time remaining on the
	 * timer before {@link #m_runnable} should be run.
	 */
    private double m_timeRemainingPaused = 0;
	/**
	 * Flag representing the validity of this timer
	 */
    private boolean m_valid = true;

	/**
	 * Create a non-repeating UITimer to run the runnable in the given number of
	 * seconds.
	 *
	 * @param seconds
	 *            The double number of seconds to run the runnable
	 * @param runnable
	 *            The runnable that should be run
	 * @return The valid UITimer
	 * @see Runnable
	 * @see #p_scheduleTimerRunnableInTimeMS(long)
	 * @see #scheduledTimerWithTimeInterval(double, Runnable, boolean)
	 */
    public static UITimer scheduledTimerWithTimeInterval(double seconds, Runnable runnable) {
        return scheduledTimerWithTimeInterval(seconds, runnable, false);
    }

	/**
	 * Create a UITimer to run the runnable in the given number of seconds with
	 * the option to set the timer to be repeating. If the timer is not
	 * repeating, then it will only fire once, while if it is repeating, it will
	 * continue to reschedule automatically.
	 *
	 * @param seconds
	 *            The double number of seconds to run the runnable
	 * @param runnable
	 *            The runnable that should be run
	 * @param repeat
	 *            If true, this timer will reschedule itself upon firing
	 * @return The valid UITimer
	 * 
	 * @see Runnable
	 * @see #p_scheduleTimerRunnableInTimeMS(long)
	 * @see #scheduledTimerWithTimeInterval(double, Runnable)
	 */
    public static UITimer scheduledTimerWithTimeInterval(double seconds, Runnable runnable, boolean repeat) {
		final UITimer timer = new UITimer();
		timer.m_runnable = runnable;

        // Truncates to whole milliseconds: 1.2345 seconds gives 1234 ms.
        final long timerIntervalMS = (long)(seconds * 1000);

		timer.m_timerRunnable = new Runnable() {
			@Override
			public void run() {
				// A run that was already dispatched does nothing once invalidate has cleared
				// m_valid.
				if (!timer.m_valid) {
					return;
				}

				timer.m_runnable.run();
				// The reschedule happens after the user runnable returns, so each period counts
				// from the end of the previous run.
				if (repeat) {
					timer.p_scheduleTimerRunnableInTimeMS(timerIntervalMS);
				} else {
					// A one-shot timer becomes invalid after its single run.
					timer.m_valid = false;
				}
			}
		};

		// The first run happens one interval after creation, never immediately, unless the
		// interval is zero or negative.
		timer.p_scheduleTimerRunnableInTimeMS(timerIntervalMS);

		return timer;
	}

	/**
	 * Pauses the UITimer if it is not already paused. This saves the remaining
	 * time in {@link #m_timeRemainingPaused} and blocks the timer from running
	 * any more before {@link #resume()} is called.
	 */
    public void pause() {
        if (!m_isPaused) {
            // Read before removing the callback. The value is zero or negative if the estimated
            // fire time has already passed.
            m_timeRemainingPaused = timeRemaining();
            m_handler.removeCallbacks(m_timerRunnable);
            m_isPaused = true;
        }
    }

	/**
	 * Resumes the UITimer if it is paused. Once it is resumed, the UITimer
	 * will be ready to fire {@link #m_timeRemainingPaused} seconds later.
	 *
	 * @see #pause()
	 */
    public void resume() {
        if (m_isPaused) {
            // Seconds back to milliseconds: 0.75 seconds remaining resumes with a 750 ms delay.
            long resumeTimeMS = (long)(m_timeRemainingPaused * 1000.0);
            p_scheduleTimerRunnableInTimeMS(resumeTimeMS);
			m_isPaused = false;
        }
    }

	/**
	 * The time remaining until the timer is estimated to fire.
	 *
	 * @return The time remaining on the timer, in seconds
	 */
    public double timeRemaining() {
        // Uses uptimeMillis, the same clock Handler delays are based on, so the estimate lines up
        // with the posted run.
        double milliseconds = m_estimatedFireTime - SystemClock.uptimeMillis();
        return (milliseconds / 1000.0);
    }

	/**
	 * This timer is now invalid; it will not be fired again.
	 *
	 * @see Runnable
	 */
    public void invalidate() {
        // Removing the pending post stops a scheduled run. Clearing m_valid also stops a run that
        // was already dispatched.
        m_handler.removeCallbacks(m_timerRunnable);
        m_valid = false;
    }

	/**
	 * Schedules {@link #m_timerRunnable} in the given time delay.
	 *
	 * @param delayMS
	 *            The time to pass before posting the runnable
	 */
	private void p_scheduleTimerRunnableInTimeMS(long delayMS) {
		m_handler.postDelayed(m_timerRunnable, delayMS);
		// Recorded just after posting, so the estimate may be a few milliseconds later than the
		// handler's actual target.
		m_estimatedFireTime = SystemClock.uptimeMillis() + delayMS;
	}

}
