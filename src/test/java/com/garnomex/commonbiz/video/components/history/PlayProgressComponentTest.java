package com.garnomex.commonbiz.video.components.history;

import static org.junit.Assert.assertEquals;

import com.garnomex.lib.videocore.component.ComponentHost;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.params.VideoParams;
import com.garnomex.lib.videocore.state.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's progress memory (the video history in Room), with the history params the feed's video block gives:
 * pausing saves where the video stands, and the next player of that video seeks there at its first frame; a video
 * watched to its end, or paused in its last half second, starts from the beginning; a start time the screen gives
 * wins over the history, and a player whose restore is off (a reused one) neither seeks nor reports a play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayProgressComponentTest {
    private static final int DURATION = 60_000;

    @Test
    public void pausedProgressIsResumedByTheNextPlayerOfTheVideo() throws Exception {
        player("v1", 30_000, new HistoryParams(false)).component.onPause2();
        assertEquals("[seek 30000]", firstFrame("v1", new HistoryParams(false)));

        player("v1", 45_000, new HistoryParams(false)).component.onPause2();
        assertEquals("[seek 45000]", firstFrame("v1", new HistoryParams(false)));
    }

    @Test
    public void aFinishedOrNearlyFinishedVideoStartsOver() throws Exception {
        Recorder watched = player("v2", 30_000, new HistoryParams(false));
        watched.component.onPause2();
        watched.component.onEvent(VideoEvent.create("video_complete"));
        assertEquals("[report_event]", firstFrame("v2", new HistoryParams(false)));

        player("v3", DURATION - 200, new HistoryParams(false)).component.onPause2();
        assertEquals("[report_event]", firstFrame("v3", new HistoryParams(false)));
    }

    @Test
    public void aGivenStartTimeWinsAndARestoreThatIsOffDoesNothing() throws Exception {
        player("v4", 30_000, new HistoryParams(false)).component.onPause2();
        assertEquals("[seek 5000]", firstFrame("v4", new HistoryParams(5_000, false)));

        HistoryParams reused = new HistoryParams();
        reused.setRestoreEnabled(false);
        assertEquals("[]", firstFrame("v4", reused));
    }

    /** What a new player of the video is asked for at its first frame (once the history answers, when it asks it). */
    private static String firstFrame(String vid, HistoryParams history) throws Exception {
        Recorder next = player(vid, 0, history);
        next.component.onEvent(VideoEvent.create("video_renderer_start", false, System.currentTimeMillis()));
        boolean readsHistory = history.getRestoreEnabled() && history.getStartTime() <= 0;
        for (int i = 0; readsHistory && i < 500 && next.sent.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return next.sent.toString();
    }

    private static Recorder player(String vid, int position, HistoryParams history) {
        VideoParams params = new VideoParams(vid);
        params.addChildParam(history);
        Recorder recorder = new Recorder();
        recorder.component.attachHost((ComponentHost) Proxy.newProxyInstance(ComponentHost.class.getClassLoader(),
                new Class<?>[]{ComponentHost.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getStateHolder":
                            return params;
                        case "getPlayerState":
                            return recorder.state;
                        case "dispatchEvent":
                            VideoEvent event = (VideoEvent) args[0];
                            if (event.isNamed("current_position")) {
                                event.setExtra(position);
                            } else if (event.isNamed("duration")) {
                                event.setExtra(DURATION);
                            } else if (event.isNamed("seek")) {
                                recorder.sent.add("seek " + event.getArgs()[0]);
                            } else {
                                recorder.sent.add(event.getName());
                            }
                            return null;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                }));
        return recorder;
    }

    /** The component of one player, with what it asked that player for. */
    private static final class Recorder {
        final PlayProgressComponent component = new PlayProgressComponent();
        final KeyValueStore state = new KeyValueStore();
        final List<String> sent = new CopyOnWriteArrayList<>();
    }
}
