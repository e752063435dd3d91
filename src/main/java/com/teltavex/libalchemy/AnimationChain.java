package com.teltavex.libalchemy;

import java.util.ArrayList;

/**
 * Runs animations one after another. The head of m_chain is the animation now running or due next,
 * and it is removed only when that animation reports completion.
 */
public class AnimationChain {

	private ArrayList<AnimationChainAnimation>	m_chain = new ArrayList<AnimationChainAnimation>();
	private boolean								m_paused;
	private boolean								m_runningAnimation;
	private FinishFunction						m_finishFunction;


	public void addAnimationToChain(AnimationChainAnimation animation) {
		animation.setChain(this);
		m_chain.add(animation);

		//	If this was the only thing in the list, kick off the animation chain.
		if (m_chain.size()==1) {
			// Completion that happens synchronously recurses through here, so a chain of instant
			// animations runs to the end within this call.
			p_playNextAnimation();
		}
	}

	public boolean animationChainIsActive() {
		return m_chain.size() != 0;
	}

	void setFinishFunction(FinishFunction finishFunction) {
		m_finishFunction = finishFunction;
	}

	/**
	 * Pausing does not stop a running animation. It takes effect when that animation completes and
	 * the next one would start.
	 */
	public void pause() {
		//	If the chain isn't paused, just pause it.
		if (!m_paused) {
			m_paused = true;
		}
	}

	public void resume() {
		//	If the chain was paused, flip the flag.
		//	If there's no animation currently running, manually kick off the
		//	next animation because nothing else will do so.
		if (m_paused) {
			m_paused = false;
			if (!m_runningAnimation) {
				// On an empty chain this fires the finish function at once.
				p_playNextAnimation();
			}
		}
	}


	//	Called by animation chain animations when their animation is complete to trigger the next animation.
	void p_continueAnimationChain() {
		m_chain.remove(0);
		p_playNextAnimation();
	}

	/**
	 * Any time the chain is found empty and a finish function is set, the chain reports finished,
	 * including after a resume.
	 */
	void p_playNextAnimation() {
		if ((m_chain.size() != 0) && (!m_paused)) {
			m_runningAnimation = true;
			AnimationChainAnimation nextAnimation = m_chain.get(0);
			nextAnimation.performAnimation();
		} else {
			if (m_chain.size() == 0 && m_finishFunction != null) {
				m_finishFunction.animationChainFinished(this);
			}
			m_runningAnimation = false;
		}
	}


	interface FinishFunction {
		void animationChainFinished(AnimationChain chain);
	}
}
