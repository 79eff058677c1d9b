package com.garnomex.biz.comic.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.comic.R;
import com.garnomex.comic.adapter.ScreenUtils;
import com.garnomex.comic.widget.ComicRecyclerView;
import com.garnomex.comic.widget.ScaleListener;
import com.garnomex.commonbiz.service.comic.service.ComicViewState;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The comic reader, started as the comic service starts it, shows the pages of the chapter that a local server hands back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ComicReaderTest {
    private LocalServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            // The app's own start-up requests may reach this server too: only the reader's count.
            if (path.startsWith("/app/comic/")) {
                requests.add(path + " " + sent);
            }
            String base = System.getProperty("ttnet.server");
            return "{\"status\":1,\"data\":{\"item_id\":\"701\",\"title\":\"Chapter 1\",\"multi_list\":["
                    + "{\"path\":\"" + base + "/p1.png\",\"w\":800,\"h\":1200},"
                    + "{\"path\":\"" + base + "/p2.png\",\"w\":800,\"h\":1100},"
                    + "{\"path\":\"" + base + "/p3.png\",\"w\":800,\"h\":900}]}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void readerShowsTheFetchedChapterPagesInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComicReaderActivity.start(app, "5001", new ComicViewState());
        Intent started = shadowOf(app).getNextStartedActivity();
        ComicReaderActivity activity = Robolectric.buildActivity(ComicReaderActivity.class, started).setup().get();
        RecyclerView pages = activity.findViewById(R.id.comic_image_list);
        LocalServer.await(() -> !(pages.getAdapter() == null || pages.getAdapter().getItemCount() == 0));
        assertTrue(requests.get(0), requests.get(0).startsWith("/app/comic/chapter/latest_reading "));
        assertTrue(requests.get(0), requests.get(0).contains("5001"));
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.measure(0, 0);
        pages.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = pages.findViewHolderForAdapterPosition(0);
        // strip mode: each page is as wide as the screen, its height in the page's proportions (800 x 1200)
        int screenWidth = ScreenUtils.getRealScreenWidth(activity);
        assertEquals((int) (1200f / 800 * screenWidth + 0.5f), first.itemView.findViewById(R.id.comic_image).getLayoutParams().height);
    }

    @Test
    public void zoomingInStripModeHoldsTheSwipeBackUntilThePageIsBackAtScaleOne() {
        Application app = RuntimeEnvironment.getApplication();
        ComicReaderActivity.start(app, "5001", null);
        ComicReaderActivity activity = Robolectric.buildActivity(ComicReaderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ComicRecyclerView pages = activity.findViewById(R.id.comic_image_list);
        ScaleListener listener = pages.getOnScaleListener();
        activity.setSlideable(true);
        listener.onScaleStateChanged(1, 1000);
        assertFalse(activity.isSlideable());
        listener.onScaleFinished(1, 2f);
        assertFalse(activity.isSlideable());
        listener.onScaleFinished(1, 1f);
        assertTrue(activity.isSlideable());
    }
}
