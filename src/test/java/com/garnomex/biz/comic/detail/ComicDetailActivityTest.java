/*
 * Opens ComicDetailActivity the way the app does, through the IComicService that CMC returns. A
 * LocalServer answers the work detail, the latest-read chapter and, for any other path, a
 * two-chapter list. setUp starts the server, then App, Fresco and BCYCaller, then registers a
 * module that supplies ComicService so getService can find it. startFromService builds the screen
 * from the recorded intent and idles the main looper until the replies are shown; the tests then
 * read the title, tab, latest chapter and action button. latestChapterNum is shared by the server
 * handler and the tests, so a test sets it before starting the screen.
 */
package com.garnomex.biz.comic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.comic.R;
import com.garnomex.biz.comic.impl.ComicService;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The comic detail screen, started as the comic service starts it, shows the comic a local server hands back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ComicDetailActivityTest {

    private LocalServer server;
    /**
     * Every requested path, in arrival order, appended by the server handler.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Inserted unquoted into the detail reply as a JSON number; the second test sets it to 0 for a
     * comic with no published chapter.
     */
    private String latestChapterNum = "12";

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            paths.add(path);
            String data;
            if (path.equals("/app/comic/work/detail")) {
                data = "{\"item_id\":\"5001\",\"title\":\"Moon Harbor\",\"intro\":\"A quiet port town.\",\"followed\":false,"
                        + "\"latest_chapter_num\":" + latestChapterNum + ",\"primary_category\":[{\"name\":\"Fantasy\"}],"
                        + "\"cp_info\":{\"verified_name\":\"Studio K\"}}";
            } else if (path.equals("/app/comic/chapter/latest_reading")) {
                // read_status 2 is the value the first test expects to show "continue reading".
                data = "{\"item_id\":\"703\",\"comic_work_id\":\"703\",\"title\":\"Chapter 3\",\"read_status\":2}";
            } else {
                // Any other path, the chapter list included, gets the same two chapters.
                data = "{\"item_list\":[{\"item_id\":\"701\",\"title\":\"Chapter 1\"},{\"item_id\":\"702\",\"title\":\"Chapter 2\"}],\"total_count\":2}";
            }
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // the comic module registers the comic service; its module (ComicEventInterceptor) waits on the legacy
        // history screen, so the service is registered here as that module registers it
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "comic";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(IComicService.class, new ComicService());
                return services;
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * tab is passed through startComicDetail and shows up as the pager's current page.
     */
    private ComicDetailActivity startFromService(int tab) throws InterruptedException {
        // the app opens the detail from one of its screens
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The service builds and fires the intent; Robolectric records it instead of launching.
        CMC.getService(IComicService.class).startComicDetail(host, "5001", tab);
        Intent started = shadowOf(host).getNextStartedActivity();
        ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class, started).setup().get();
        TextView title = activity.findViewById(R.id.comic_detail_title);
        TextView latest = activity.findViewById(R.id.latest_episode);
        // Up to 100 rounds of 50 ms, about five seconds. The loop stops once the title is set and
        // the latest-reading request has been seen, and, only when latestChapterNum is "12", once
        // the latest-episode text is filled too. With "0", that text belongs to the coming-soon
        // state and is not waited for.
        for (int i = 0; i < 100 && (title.getText().length() == 0 || !paths.contains("/app/comic/chapter/latest_reading")
                || latest.getText().length() == 0 && "12".equals(latestChapterNum)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Five more 50 ms rounds let replies that arrived after the loop's condition was met reach
        // the views.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void showsTheFetchedComicOnTheRequestedTab() throws Exception {
        ComicDetailActivity activity = startFromService(1);
        assertTrue(paths.toString(), paths.contains("/app/comic/work/detail"));
        assertEquals("Moon Harbor", ((TextView) activity.findViewById(R.id.comic_detail_title)).getText().toString());
        assertEquals("Moon Harbor", ((TextView) activity.findViewById(R.id.comic_detail_toolbar_title)).getText().toString());
        // Tab 1 was requested, so the pager opens on its second page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // the latest read chapter (read status 2) offers to continue reading
        assertEquals("Chapter 3", ((TextView) activity.findViewById(R.id.latest_episode)).getText().toString());
        assertEquals(activity.getString(R.string.item_comic_read_continue),
                ((TextView) activity.findViewById(R.id.continue_read)).getText().toString());
        // the chapter page lists the server's chapters
        LocalServer.await(() -> paths.contains("/app/comic/chapter/list"));
        assertTrue(paths.toString(), paths.contains("/app/comic/chapter/list"));
    }

    @Test
    public void aComicWithNoPublishedChapterIsComingSoonAndOffersTheBookshelf() throws Exception {
        // Set before the screen starts, so the detail reply reports no chapters.
        latestChapterNum = "0";
        ComicDetailActivity activity = startFromService(0);
        TextView latest = activity.findViewById(R.id.latest_episode);
        assertEquals(activity.getString(R.string.comic_coming_soon), latest.getText().toString());
        // The coming-soon label is shown but disabled.
        assertFalse(latest.isEnabled());
        assertEquals(activity.getString(R.string.comic_bookshelf_add),
                ((TextView) activity.findViewById(R.id.continue_read)).getText().toString());
        // Tab 0 was requested.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }
}
