/*
 * Runs ComicDiscoverRepository against a LocalServer whose banner title carries the number of
 * banner requests seen so far, so each result shows which fetch produced it. refreshBanner runs
 * first with no callback. The test waits for its request to reach the server and lets the main
 * looper settle, then calls loadBanner twice with the same recording callback. Each result is
 * added in order to delivered with a from-cache marker, so the last checks can tell the cached
 * banner from the fresh one.
 */
package com.garnomex.biz.comic.discover;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.comic.discover.model.ComicBanner;
import com.garnomex.biz.comic.discover.model.ComicDiscoverRepository;
import com.garnomex.biz.comic.discover.model.ResultCallback;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The discover page's preload: a refresh keeps its banner for the next load, which is served from that cache once;
 * the load after it asks the server again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ComicDiscoverRepositoryTest {
    private LocalServer server;
    /**
     * Only banner-list paths; its size numbers the titles.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Each result in arrival order, either the title plus its marker or the message.
     */
    private final List<String> delivered = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // only the banner list counts: the started app may send its own requests too
            if (path.endsWith("/comicBannerList")) {
                paths.add(path);
            }
            // Read after the add, so the first banner request gets Banner 1 and the second gets
            // Banner 2.
            String title = "Banner " + paths.size();
            return "{\"status\":1,\"data\":{\"list\":[{\"title\":\"" + title + "\"}]}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private final ResultCallback<ComicBanner> record = new ResultCallback<ComicBanner>() {
        @Override
        public void deliverMessage(int code, String message, boolean fromCache) {
            delivered.add("message " + message);
        }

        @Override
        public void deliverData(int code, ComicBanner data, boolean fromCache) {
            // Takes the first banner's title and appends " from cache" when the result came from
            // the cache.
            delivered.add(data.getList().get(0).getTitle() + (fromCache ? " from cache" : ""));
        }
    };

    /**
     * Polls until at least this many results have arrived.
     */
    private void await(int deliveries) throws InterruptedException {
        LocalServer.await(() -> delivered.size() >= deliveries);
    }

    @Test
    public void aRefreshedBannerIsServedFromTheCacheOnceThenFetchedAgain() throws Exception {
        ComicDiscoverRepository repository = new ComicDiscoverRepository();
        // No callback is passed, so this refresh adds nothing to delivered.
        repository.refreshBanner(null);
        LocalServer.await(() -> !paths.isEmpty());
        // Gives the refresh reply time to be stored before the first load reads it.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        repository.loadBanner(record);
        await(1);
        repository.loadBanner(record);
        await(2);
        // Trace: the refresh makes request 1 and keeps Banner 1; the first load delivers it from
        // the cache; the second load makes request 2, which returns Banner 2.
        assertEquals("[Banner 1 from cache, Banner 2]", delivered.toString());
        // Only two requests reached the server, because the first load did not ask it.
        assertEquals(2, paths.size());
    }
}
