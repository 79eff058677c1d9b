/*
 * Starts a local server that answers every request with two danmakus, at 1000 ms and 15000 ms, and
 * records the bodies sent to the danmaku list path. After the app, the key-value store and the
 * network caller are initialised, a DanmakuProvider gets a DanmakuView in the activity and is
 * attached to a DanmakuPlaybackSync for item 42 of 30000 ms. Once it is loaded, progress at 2500
 * ms and at 16000 ms is drawn onto a canvas that records text, and each position is expected to
 * show a single danmaku.
 */
package com.garnomex.commonbiz.video.components.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.danmaku.core.widget.DanmakuView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The danmaku provider as DanmakuComponent builds it (its view from the danmaku layer, the
 * component's playback clock): it loads the item's danmakus from the server on this machine and
 * the view shows those whose time the playback position has reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DanmakuProviderTest {
    private LocalServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheLoadedDanmakusOfThePlaybackPosition() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the danmaku list counts.
            if (path.equals("/apiv2/item/danmaku/get")) {
                bodies.add(body);
            }
            return "{\"status\":1,\"data\":{\"end_offset_time\":20000,\"danmakus\":["
                    + "{\"danmaku_id\":1,\"text\":\"first one\",\"offset_time\":1000},"
                    + "{\"danmaku_id\":2,\"text\":\"later one\",\"offset_time\":15000}]}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // All three are set up before the provider is built and attached, so the request it sends
        // can go out through the caller.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layer = new FrameLayout(activity);
        activity.setContentView(layer);
        DanmakuView view = new DanmakuView(activity);
        layer.addView(view);
        DanmakuPlaybackSync clock = new DanmakuPlaybackSync();
        DanmakuProvider provider = new DanmakuProvider(activity);
        provider.setView(view);
        // Item id 42 with a 30000 ms duration; the recorded request body is checked below for
        // item_id and 42.
        provider.attach(clock, "42", 30000);

        // Waits for the load off the test thread; if it never finishes, the next assertion fails
        // and lists the recorded bodies.
        LocalServer.await(() -> provider.isRunning());
        assertTrue("loaded: " + bodies, provider.isRunning());
        assertTrue(bodies.get(0), bodies.get(0).contains("item_id") && bodies.get(0).contains("42"));

        // The view gets a 480 by 200 frame, the same size as the bitmap drawnTexts draws into,
        // before any position is drawn.
        view.layout(0, 0, 480, 200);
        // 2500 ms is past the first danmaku at 1000 ms but short of the second at 15000 ms; at
        // 16000 ms only the later one is expected.
        clock.onProgressUpdate(2500, 30000);
        assertEquals(List.of("first one"), drawnTexts(view));
        clock.onProgressUpdate(16000, 30000);
        assertEquals(List.of("later one"), drawnTexts(view));
    }

    private static List<String> drawnTexts(DanmakuView view) {
        List<String> texts = new ArrayList<>();
        // Overriding drawText records each string the view draws, so the check compares text
        // rather than pixels.
        view.draw(new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
