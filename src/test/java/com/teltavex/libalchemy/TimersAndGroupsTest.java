/*
 * Tests the main-thread timer, the pausable game clock, the counting task group and the weakly
 * held delegate list. The UITimer checks run on Robolectric's main looper, advanced only by
 * p_idle, so firing times are exact to the millisecond. The GameTimer checks use real sleeps, so
 * they assert lower bounds or unchanged values, never exact durations. The DelegateArray check
 * forces garbage collection so that one delegate is released.
 */
package com.teltavex.libalchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TimersAndGroupsTest {

    /**
     * Advances the main looper clock by ms and runs every task due by then; timer callbacks fire
     * only inside this call.
     */
    private static void p_idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    //! UITimer: fires once (a pause and resume after that fire it no more) or repeats, pause keeps the time left, invalidate stops it
    @Test
    public void uiTimerFiresPausesAndStops() {
        AtomicInteger once = new AtomicInteger();
        UITimer oneShot = UITimer.scheduledTimerWithTimeInterval(1.0, once::incrementAndGet);
        // 999 ms falls short of the 1.0 s interval, and the next single millisecond reaches it
        // exactly.
        p_idle(999);
        assertEquals(0, once.get());
        p_idle(1);
        assertEquals(1, once.get());
        p_idle(5000);
        oneShot.pause();
        oneShot.resume();
        p_idle(5000);
        assertEquals(1, once.get());

        AtomicInteger repeats = new AtomicInteger();
        UITimer timer = UITimer.scheduledTimerWithTimeInterval(0.5, repeats::incrementAndGet, true);
        // At 0.5 s, 1600 ms fires at 500, 1000 and 1500, three times. That leaves 100 ms into the
        // next period, so 0.4 s remains.
        p_idle(1600);
        assertEquals(3, repeats.get());
        assertEquals(0.4, timer.timeRemaining(), 0.001);
        timer.pause();
        // While paused, the timer keeps its 0.4 s however much time passes.
        p_idle(5000);
        assertEquals(3, repeats.get());
        timer.resume();
        // After resume only the saved 400 ms is waited: 399 ms is one short, and the next
        // millisecond gives the fourth fire. The full 0.5 s period then applies again.
        p_idle(399);
        assertEquals(3, repeats.get());
        p_idle(1);
        assertEquals(4, repeats.get());
        p_idle(500);
        assertEquals(5, repeats.get());
        timer.invalidate();
        p_idle(5000);
        assertEquals(5, repeats.get());
    }

    //! GameTimer: elapsed time stops while paused, and nested pauses need as many resumes
    @Test
    public void gameTimerCountsOnlyRunningTime() throws InterruptedException {
        GameTimer timer = new GameTimer();
        // Pausing before start has no effect: the timer is not paused and has no elapsed time.
        timer.pause();
        assertFalse(timer.isPaused());
        assertEquals(0.0, timer.elapsedTime(), 0.0);

        timer.start();
        Thread.sleep(50);
        timer.pause();
        // The second pause nests, so the first resume below leaves the timer paused and only the
        // second one restarts it.
        timer.pause();
        double paused = timer.elapsedTime();
        // Real sleeps can overrun, so only a lower bound is checked.
        assertTrue(paused >= 0.049);
        Thread.sleep(50);
        timer.resume();
        assertTrue(timer.isPaused());
        Thread.sleep(50);
        // Zero tolerance: while paused, the elapsed value does not change at all.
        assertEquals(paused, timer.elapsedTime(), 0.0);
        timer.resume();
        assertFalse(timer.isPaused());
        Thread.sleep(50);
        assertTrue(timer.elapsedTime() >= paused + 0.049);

        // stop resets the timer: it is no longer started and elapsed time returns to zero.
        timer.stop();
        assertFalse(timer.isStarted());
        assertEquals(0.0, timer.elapsedTime(), 0.0);
    }

    //! TaskGroup: notify runs when the last entered task leaves, or at once when none is waited on
    @Test
    public void taskGroupNotifiesWhenCountDropsToZero() {
        AtomicInteger notified = new AtomicInteger();
        TaskGroup group = new TaskGroup();
        // Two enters need two leaves, and a notify registered in between waits until the count
        // reaches zero.
        group.enter();
        group.enter();
        group.notify(notified::incrementAndGet);
        group.leave();
        assertEquals(0, notified.get());
        group.leave();
        assertEquals(1, notified.get());

        TaskGroup idle = new TaskGroup();
        // With nothing entered, notify runs its block immediately, which raises the shared count
        // to 2.
        idle.notify(notified::incrementAndGet);
        assertEquals(2, notified.get());
    }

    //! DelegateArray: each() skips released and removed delegates, stops when the function says so, and lets a delegate remove itself
    @Test
    public void delegateArraySkipsReleasedAndStops() throws InterruptedException {
        // The delegates are added as a, b, c, d. b becomes unreachable and is collected, and c is
        // removed explicitly, so a and d remain in that order.
        DelegateArray<StringBuilder> delegates = new DelegateArray<>();
        StringBuilder a = new StringBuilder("a");
        StringBuilder c = new StringBuilder("c");
        StringBuilder d = new StringBuilder("d");
        StringBuilder b = new StringBuilder("b");
        delegates.addDelegate(a);
        delegates.addDelegate(b);
        delegates.addDelegate(c);
        delegates.addDelegate(d);
        WeakReference<StringBuilder> released = new WeakReference<>(b);
        // Clearing the only strong reference lets b be collected; the assertion below then
        // requires that the array did not keep b alive.
        b = null;
        // System.gc is only a request, so it is retried up to 50 times.
        for (int i = 0; i < 50 && released.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(released.get());
        delegates.removeDelegate(c);

        List<String> visited = new ArrayList<>();
        delegates.each(delegate -> visited.add(delegate.toString()));
        assertEquals(List.of("a", "d"), visited);

        visited.clear();
        // add returns true, and negating it returns false, which stops iteration after the first
        // delegate.
        delegates.each(delegate -> !visited.add(delegate.toString()));
        assertEquals(List.of("a"), visited);

        visited.clear();
        // Each delegate removes itself during iteration, and d is still visited, so removing the
        // current entry does not skip the next one.
        delegates.each(delegate -> {
            delegates.removeDelegate(delegate);
            return visited.add(delegate.toString());
        });
        assertEquals(List.of("a", "d"), visited);
    }
}
