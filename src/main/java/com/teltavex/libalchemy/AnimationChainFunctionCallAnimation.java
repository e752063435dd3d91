/*
 * Chain step that runs a caller-supplied callback. By default the step ends right after the call.
 * When callWillCallFinished is set, the step stays open until callFinished is invoked, which lets
 * asynchronous work hold the chain.
 */
package com.teltavex.libalchemy;

public class AnimationChainFunctionCallAnimation extends AnimationChainAnimation {

	private AnimationCall m_call = null;
	private boolean m_callWillCallFinished = false;

	public interface AnimationCall {
		void run();
	}

	public AnimationCall call() {
		return m_call;
	}

	public boolean callWillCallFinished() { 
		return m_callWillCallFinished; 
	}

	public void setCall(AnimationCall call) {
		m_call = call;
	}

	public void setCallWillCallFinished(boolean callWillCallFinished) {
		m_callWillCallFinished = callWillCallFinished;
	}


	@Override
	public void performAnimation() {
		if (m_call != null) {
			m_call.run();
		}
		
		if (!m_callWillCallFinished) {
			callFinished();
		}
	}
	
	public void callFinished() {
		super.performAnimation();
	}
}
