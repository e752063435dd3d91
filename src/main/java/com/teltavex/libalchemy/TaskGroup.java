package com.teltavex.libalchemy;

/**
 * A way to coordinate tasks that are split and managed through independent
 * handlers. You only need to tell the TaskGroup of the number of things that
 * are being waited on (through {@link #enter()}) and of the things that
 * finished (through {@link #leave()}). Once nothing is being waited on, the
 * runnable given to {@link #notify(Runnable)} is run.
 */
public class TaskGroup {

	/**
	 * The current number of jobs being waited on
	 */
    private int m_count = 0;
	/**
	 * The runnable that runs once the task group drops to zero
	 * members
	 */
    private Runnable m_runnable = null;

	/**
	 * Marks the entry of one more job
	 */
    public synchronized void enter() {
        m_count++;
    }

	/**
	 * Marks the departure of one more job
	 *
	 * @see #p_notifyGroupIfNeeded() 
	 */
    public synchronized void leave() {
		// The count may fall below zero if leave outnumbers enter. The <= 0 check below still
		// treats that as finished.
		m_count--;
        p_notifyGroupIfNeeded();
    }

	/**
	 * Adds the given runnable as the finally task to run when the number of
	 * things being waited on is finally clear.
	 *
	 * @param runnable
	 *            The finally runnable
	 * @see Runnable
	 * @see #p_notifyGroupIfNeeded()
	 */
    public synchronized void notify(Runnable runnable) {
        m_runnable = runnable;
        // If nothing is pending when notify is called, the runnable runs at once, on the caller's
        // thread.
        p_notifyGroupIfNeeded();
    }

	/**
	 * Determines whether the group has reached zero members. If so, then it
	 * runs the given {@link #m_runnable}, if there is one.
	 *
	 * @see Runnable
	 */
    private void p_notifyGroupIfNeeded() {
        // The runnable is kept after running, so each later leave that reaches zero or less runs
        // it again. It runs while this group's lock is held.
        if (m_count <= 0 && m_runnable != null) {
            m_runnable.run();
        }
    }

}
