package com.ss.android.ugc.aweme.video.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bytedance.awemeopen.infra.plugs.simplayer.SimKitHelper;
import com.ss.android.ugc.aweme.video.preload.api.IdlePreloader;
import com.ss.android.ugc.aweme.video.preload.api.IdlePreloaderProvider;
import com.ss.android.ugc.aweme.video.preload.enginepreloader.CompanionKt;
import com.ss.android.ugc.aweme.video.preload.enginepreloader.EndReason;
import com.ss.android.ugc.aweme.video.preload.enginepreloader.PreloadListener;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.ttvideoengine.PreloaderVidItem;
import com.ss.ttvideoengine.TTVideoEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player kit's idle preload queue, driven as the preload engine drives it (its listener built by CompanionKt.build):
 * the kit's preloader hands each video to the engine's data loader as a task, and cancels take them back.
 */
@RunWith(RobolectricTestRunner.class)
public class IdlePreloadQueueTest {

    @Before
    public void startKit() {
        // A loader started by an earlier test keeps that test's tasks: this test starts from none, as a new process does.
        TTVideoEngine.closeDataLoader();
        SimKitHelper.INSTANCE.initSimKit(RuntimeEnvironment.getApplication(), null);
    }

    /** The tasks the engine's data loader keeps, by key. */
    public static Map<String, PreloaderVidItem> engineTasks() {
        synchronized (TTVideoEngine.class) {
            return new LinkedHashMap<>(ReflectionHelpers.<Map<String, PreloaderVidItem>>getStaticField(TTVideoEngine.class, "preloadTasks"));
        }
    }

    /** The engine's tasks once there are that many (or after 5 s); a count that should stay is checked after 300 ms. */
    private static Map<String, PreloaderVidItem> tasks(int count, boolean settle) throws InterruptedException {
        long end = System.currentTimeMillis() + (settle ? 300 : 5000);
        while (System.currentTimeMillis() < end && (settle || engineTasks().size() != count)) {
            Thread.sleep(20);
        }
        Map<String, PreloaderVidItem> tasks = engineTasks();
        assertEquals(count, tasks.size());
        return tasks;
    }

    @Test
    public void queuedVideosLoadOnlyBetweenForegroundPreloads() throws Exception {
        IdlePreloader.IdlePreloadManager queue = IdlePreloaderProvider.INSTANCE.getPreloadManager();
        PreloadListener engine = CompanionKt.build(queue);
        SimVideoUrlModel a = new SimVideoUrlModel().setSourceId("a");
        SimVideoUrlModel b = new SimVideoUrlModel().setSourceId("b");
        SimVideoUrlModel feed = new SimVideoUrlModel().setSourceId("feed");
        SimVideoUrlModel older = new SimVideoUrlModel().setSourceId("older");
        queue.preload(a);
        queue.preload(b);

        // Foreground work is running: nothing is loaded, and the end of an older video changes nothing.
        engine.onStart();
        engine.onProgress(older, 100);
        engine.onProgress(feed, 100);
        engine.onEnd(older, EndReason.Success);
        tasks(0, true);

        // The latest foreground preload ends: the queue starts, one video at a time, whole (no size limit).
        engine.onEnd(feed, EndReason.Success);
        String first = tasks(1, false).keySet().iterator().next();
        PreloaderVidItem item = tasks(1, true).get(first);
        assertEquals(first, item.mVideoId);
        assertEquals(Integer.MAX_VALUE, item.mPreloadSize);
        SimVideoUrlModel firstModel = first.equals("a") ? a : b;

        // A new foreground preload cancels the queued videos; when it ends the queue goes on.
        engine.onProgress(feed, 200);
        tasks(0, false);
        engine.onEnd(feed, EndReason.Success);
        PreloaderVidItem again = tasks(1, false).get(first);

        // A finished video is not loaded again: the other one follows, then nothing.
        engine.onEnd(firstModel, EndReason.Success);
        Map<String, PreloaderVidItem> both = tasks(2, false);
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), both.keySet());
        assertSame(again, both.get(first));
        engine.onEnd(firstModel == a ? b : a, EndReason.Success);
        assertEquals(both, tasks(2, true));
        assertEquals(2, queue.getTasks().size());
    }
}
