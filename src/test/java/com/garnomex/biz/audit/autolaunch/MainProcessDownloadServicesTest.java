/*
 * Checks that each of the downloader's two services queues its start-up behind work already on
 * AutoLaunchExecutor's single executor, and that binding the service blocks until that start-up
 * has run. A latch keeps the executor's thread busy. A helper thread opens the latch about 300 ms
 * later, while bind is already waiting on the test thread.
 */
package com.garnomex.biz.audit.autolaunch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * The downloader's two main-process services, created and bound as the downloader does it: each runs its parent's
 * start-up on the shared background thread, behind what that thread already holds, and a bind waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProcessDownloadServicesTest {

    private static <S extends Service> void bindWaitsForTheBackgroundStart(Class<S> type, Function<S, Future<?>> task)
            throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds the executor's thread until the latch opens, so the start-up that create
        // queues cannot run before then.
        AutoLaunchExecutor.INSTANCE.getSingleExecutor().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        ServiceController<S> controller = Robolectric.buildService(type).create();
        Future<?> created = task.apply(controller.get());
        // Right after create, the queued start-up cannot have finished, because the executor's
        // only thread is still blocked.
        assertFalse(created.isDone());

        // The latch is opened from another thread because bind blocks this one. The 300 ms delay
        // makes bind start waiting before the executor is freed.
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            busy.countDown();
        }).start();
        controller.bind();
        // If bind had returned without waiting, the start-up would still be queued here and isDone
        // would be false.
        assertTrue(created.isDone());
        controller.destroy();
    }

    @Test
    public void bindWaitsForTheBackgroundStart() throws Exception {
        // Both runs share the one executor. The first run's blocking task and start-up have
        // finished before the second run begins, so the second starts with an idle thread.
        bindWaitsForTheBackgroundStart(MainProcessDownloadService.class, MainProcessDownloadService::getCreateTask);
        bindWaitsForTheBackgroundStart(MainProcessDownloadNotificationService.class,
                MainProcessDownloadNotificationService::getCreateTask);
    }
}
