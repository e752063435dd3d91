package com.teltavex.libalchemy;

import android.animation.Animator;

public abstract class AnimatorCompletionListener implements Animator.AnimatorListener {

	public AnimatorCompletionListener() {
		super();
	}


	@Override
	public void onAnimationCancel(Animator animation) {
		this.onAnimationCompleted(animation, false);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		this.onAnimationCompleted(animation, true);
	}


	public abstract void onAnimationCompleted(Animator animation, boolean wasSuccess);

	@Override
	public void onAnimationRepeat(Animator animation) {}

	@Override
	public void onAnimationStart(Animator animation) {}

}
