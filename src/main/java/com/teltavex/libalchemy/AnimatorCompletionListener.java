/*
 * Turns the Animator listener callbacks into a single onAnimationCompleted report that says
 * whether the run finished normally. A cancel sets a flag that the following end reads, and each
 * start clears it, so a reused animator reports each run separately.
 */
package com.teltavex.libalchemy;

import android.animation.Animator;

public abstract class AnimatorCompletionListener implements Animator.AnimatorListener {

	// a cancelled animator is also ended: the end reports the cancel
	private boolean m_cancelled = false;

	public AnimatorCompletionListener() {
		super();
	}


	@Override
	public void onAnimationCancel(Animator animation) {
		m_cancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		this.onAnimationCompleted(animation, !m_cancelled);
	}


	/**
	 * wasSuccess is false when onAnimationCancel came before this end since the last start.
	 */
	public abstract void onAnimationCompleted(Animator animation, boolean wasSuccess);

	@Override
	public void onAnimationRepeat(Animator animation) {}

	@Override
	public void onAnimationStart(Animator animation) {
		m_cancelled = false;
	}

}
