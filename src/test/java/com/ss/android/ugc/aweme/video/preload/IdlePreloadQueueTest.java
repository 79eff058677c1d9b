package com.ss.android.ugc.aweme.video.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.ugc.aweme.video.preload.api.IdlePreloader;
import com.ss.android.ugc.aweme.video.preload.api.IdlePreloaderProvider;
import com.ss.android.ugc.aweme.video.preload.enginepreloader.CompanionKt;
import com.ss.android.ugc.aweme.video.preload.enginepreloader.EndReason;
import com.ss.android.ugc.aweme.video.preload.enginepreloader.PreloadListener;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/** The player kit's idle preload queue, driven as the preload engine drives it (its listener built by CompanionKt.build). */
@RunWith(RobolectricTestRunner.class)
public class IdlePreloadQueueTest {

    private static String next() throws InterruptedException {
        return VideoPreloadManager.CALLS.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void queuedVideosLoadOnlyBetweenForegroundPreloads() throws Exception {
        // A kit started by an earlier test has asked the engine to clear its old cache: only this test's calls count.
        VideoPreloadManager.CALLS.clear();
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
        assertNull(VideoPreloadManager.CALLS.poll(300, TimeUnit.MILLISECONDS));

        // The latest foreground preload ends: the queue starts, one video at a time.
        engine.onEnd(feed, EndReason.Success);
        String first = next();
        assertNull(VideoPreloadManager.CALLS.poll(300, TimeUnit.MILLISECONDS));
        SimVideoUrlModel firstModel = first.equals("preload a idle") ? a : b;

        // A new foreground preload cancels the queued videos; when it ends the queue goes on.
        engine.onProgress(feed, 200);
        assertEquals(new HashSet<>(Arrays.asList("cancel a", "cancel b")), new HashSet<>(Arrays.asList(next(), next())));
        engine.onEnd(feed, EndReason.Success);
        assertEquals(first, next());

        // A finished video is not loaded again: the other one follows, then nothing.
        engine.onEnd(firstModel, EndReason.Success);
        assertEquals(new HashSet<>(Arrays.asList("preload a idle", "preload b idle")), new HashSet<>(Arrays.asList(first, next())));
        engine.onEnd(firstModel == a ? b : a, EndReason.Success);
        assertNull(VideoPreloadManager.CALLS.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(2, queue.getTasks().size());
    }
}
