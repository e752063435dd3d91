/*
 * Tests AnimationChain, which runs queued steps one after another, and AnimatorCompletionListener,
 * which must turn an animator's end or cancel into a single success-or-failure callback. Each step
 * appends its name to m_played, so the order is read off that list. p_call builds a step that is
 * done when its call returns. p_animator builds one that stays running until its ValueAnimator
 * completes and calls callFinished. Frames are paused, so animators only move as p_idle advances
 * the clock.
 */
package com.teltavex.libalchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationChainTest {

    /**
     * Written by the helpers' lambdas; JUnit creates a new test instance per test, so each test
     * starts with it empty.
     */
    private final List<String> m_played = new ArrayList<>();

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private AnimationChainFunctionCallAnimation p_call(String name) {
        AnimationChainFunctionCallAnimation animation = new AnimationChainFunctionCallAnimation();
        animation.setCall(() -> m_played.add(name));
        return animation;
    }

    private AnimationChainFunctionCallAnimation p_animator(String name, long ms) {
        AnimationChainFunctionCallAnimation animation = new AnimationChainFunctionCallAnimation();
        // Tells the chain not to move on when the call returns but to wait for callFinished.
        animation.setCallWillCallFinished(true);
        animation.setCall(() -> {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(ms);
            animator.addListener(new AnimatorCompletionListener() {
                @Override
                public void onAnimationCompleted(Animator a, boolean wasSuccess) {
                    m_played.add(name + " done");
                    // The name is recorded before callFinished, so it lands ahead of whatever the
                    // chain starts next.
                    animation.callFinished();
                }
            });
            animator.start();
        });
        return animation;
    }

    private void p_idle(long ms) {
        // Ten-millisecond steps: p_idle(500) runs fifty of them.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    //! animation chain: in order, one at a time, waiting for calls that finish later, held while paused
    @Test
    public void chainPlaysInOrderAndHoldsWhilePaused() {
        AnimationChain chain = new AnimationChain();
        // An idle chain runs a new step at once, and a step that ends with its call leaves the
        // chain inactive.
        chain.addAnimationToChain(p_call("a"));
        assertEquals(List.of("a"), m_played);
        assertFalse(chain.animationChainIsActive());

        // b starts at once and keeps the chain active for 300 ms, while c waits behind it.
        chain.addAnimationToChain(p_animator("b", 300));
        chain.addAnimationToChain(p_call("c"));
        assertEquals(List.of("a"), m_played);
        assertTrue(chain.animationChainIsActive());

        // While paused, b's animator still finishes within the 500 ms, but c is held until resume,
        // which runs it right away.
        chain.pause();
        p_idle(500);
        assertEquals(List.of("a", "b done"), m_played);
        assertTrue(chain.animationChainIsActive());
        chain.resume();
        assertEquals(List.of("a", "b done", "c"), m_played);
        assertFalse(chain.animationChainIsActive());

        chain.pause();
        // Steps added while paused do not start, so nothing is recorded over the next 500 ms.
        chain.addAnimationToChain(p_animator("d", 300));
        chain.addAnimationToChain(p_call("e"));
        p_idle(500);
        assertEquals(3, m_played.size());
        // Resuming twice with a pause between starts d only once, as the single "d done" shows.
        chain.resume();
        chain.pause();
        chain.resume();
        p_idle(500);
        assertEquals(List.of("a", "b done", "c", "d done", "e"), m_played);
    }

    //! combined animation: its sub-chains run together and the chain goes on when the last has finished, or at once when it has none
    @Test
    public void combinedAnimationFinishesWithItsLastSubChain() {
        AnimationChain chain = new AnimationChain();
        AnimationChainCombinedAnimation combined = new AnimationChainCombinedAnimation();
        // The parts start only when the chain reaches the combined animation, all together: "now"
        // records at once, "short" ends at 200 ms, "long" at 600 ms, and "after" runs only then.
        combined.addAnimation(p_animator("long", 600));
        combined.addAnimation(p_call("now"));
        combined.addAnimation(p_animator("short", 200));
        assertTrue(m_played.isEmpty());

        chain.addAnimationToChain(combined);
        chain.addAnimationToChain(p_call("after"));
        assertEquals(List.of("now"), m_played);
        p_idle(400);
        assertEquals(List.of("now", "short done"), m_played);
        assertTrue(chain.animationChainIsActive());
        p_idle(400);
        assertEquals(List.of("now", "short done", "long done", "after"), m_played);
        assertFalse(chain.animationChainIsActive());

        // An empty combined animation finishes at once, so the next step runs during its own add.
        chain.addAnimationToChain(new AnimationChainCombinedAnimation());
        chain.addAnimationToChain(p_call("after empty"));
        assertEquals(List.of("now", "short done", "long done", "after", "after empty"), m_played);
    }

    //! a cancelled animator completes once, as a failure
    @Test
    public void cancelledAnimatorCompletesOnceAsAFailure() {
        List<Boolean> completions = new ArrayList<>();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addListener(new AnimatorCompletionListener() {
            @Override
            public void onAnimationCompleted(Animator a, boolean wasSuccess) {
                completions.add(wasSuccess);
            }
        });
        animator.start();
        // Android's cancel reports both a cancel and an end, yet exactly one failure must arrive;
        // idling past the 300 ms duration shows no later success follows.
        animator.cancel();
        p_idle(500);
        assertEquals(List.of(false), completions);
    }
}
