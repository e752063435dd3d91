/*
 * Runs several animations in parallel as one chain step. Each added animation gets its own paused
 * sub-chain whose finish callback counts completions. performAnimation resumes every sub-chain,
 * and once all have reported, the base performAnimation advances the outer chain.
 */
package com.teltavex.libalchemy;

import java.util.ArrayList;

public class AnimationChainCombinedAnimation extends AnimationChainAnimation {
	ArrayList<AnimationChain>	m_subChains = new ArrayList<AnimationChain>();
	private int					m_animationsToRun;
	private int					m_animationsCompleted;
	
	
	public void addAnimation(AnimationChainAnimation animation) {
		AnimationChain chain = new AnimationChain();
		chain.setFinishFunction(new AnimationChain.FinishFunction() {
			@Override
			public void animationChainFinished(AnimationChain chain) {
				p_animationChainFinished(chain);
			}
		});
		
		// Pausing before adding stops addAnimationToChain from starting the animation right away;
		// it waits for resume in performAnimation.
		chain.pause();
		chain.addAnimationToChain(animation);
		
		m_subChains.add(chain);
	}
	
	
	@Override
	public void performAnimation() {
		// The counters are set before the loop because a sub-animation that finishes synchronously
		// reports during its resume call.
		m_animationsToRun = m_subChains.size();
		m_animationsCompleted = 0;
		
		for (AnimationChain chain : m_subChains) {
			chain.resume();
		}

		// with no sub-animations nothing will finish: go on at once
		if (m_animationsToRun == 0) {
			super.performAnimation();
		}
	}
	
	
	void p_animationChainFinished(AnimationChain chain) {
		m_animationsCompleted += 1;
		// Example: with three sub-chains, the third report makes 3 equal 3 and the outer chain
		// advances once.
		if (m_animationsToRun == m_animationsCompleted) {
			super.performAnimation();
		}
	}

}
