/*
 * Checks that AoPool's delayed execution, running over the thread service registered here, holds a
 * task until its whole delay has passed on Robolectric's paused main looper, and that removeTask
 * cancels a pending task so that it never runs.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.awemeopen.infra.base.task.AoPool;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's task pool over the thread service: delayed work runs on time unless it is removed first. */
@RunWith(RobolectricTestRunner.class)
public class AoPoolTest {

    @Test
    public void delayedTaskRunsAfterItsDelayUnlessRemoved() {
        // Registered first, so that a thread service is in place when executeDelayed schedules the
        // tasks below.
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        AtomicInteger kept = new AtomicInteger();
        AtomicInteger removed = new AtomicInteger();
        // Each task only bumps its own counter, so the counts show which task ran and how many
        // times.
        Runnable keptTask = kept::incrementAndGet;
        Runnable removedTask = removed::incrementAndGet;

        AoPool.executeDelayed(keptTask, 1000);
        AoPool.executeDelayed(removedTask, 1000);
        // The very Runnable object passed to executeDelayed is handed back here to cancel it.
        AoPool.removeTask(removedTask);
        // 999 ms is one short of the 1000 ms delay, so nothing due later has run yet and the kept
        // counter must still be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, kept.get());

        // One more millisecond reaches exactly 1000 ms: the kept task runs once and the removed
        // one stays at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, kept.get());
        assertEquals(0, removed.get());
    }
}
