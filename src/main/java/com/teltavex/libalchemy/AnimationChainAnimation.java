/*
 * Base step of an AnimationChain: by default performAnimation ends at once, telling its chain to
 * drop this step and start the next one, and the subclasses shown call it when they finish. The
 * chain is held weakly, so a step does not keep its chain alive.
 */
package com.teltavex.libalchemy;

import java.lang.ref.WeakReference;

public class AnimationChainAnimation {

	private WeakReference<AnimationChain> m_chain;
	public void performAnimation() {
		// If the chain exists
		AnimationChain chain = chain();
		if (chain != null) {
			chain.p_continueAnimationChain();
		}
	}

	public void setChain(AnimationChain chain) {
		m_chain = new WeakReference<AnimationChain>(chain);
	}

	public AnimationChain chain() {
		if (m_chain == null) {
			return null;
		}
		
		return m_chain.get();
	}
}
