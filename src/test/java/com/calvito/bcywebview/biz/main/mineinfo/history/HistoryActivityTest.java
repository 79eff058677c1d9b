/*
 * Checks the history screen's two tabs, each opened through HistoryActivity.start with a tab
 * constant. The local server records every path and answers each request with the same two comic
 * records, both read now. setUp clears the stored read history so each test starts with none. The
 * read-page test stores two works through HistoryRepository, while the comic test turns comics on
 * through settings and registers a CMC module with the comic service before opening the screen.
 * shownWhen waits for a row count, lays the list out, and gathers every TextView's text through
 * texts.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.comic.impl.ComicService;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.google.gson.Gson;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The history screen, started as the user and comic links start it, shows the read works and the read comics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HistoryActivityTest {

    private LocalServer server;
    /**
     * Synchronized because the server thread adds paths while the test thread reads them.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            paths.add(path);
            // Milliseconds times one million gives nanoseconds for the current moment, for example
            // 1,500 ms becomes 1,500,000,000 ns; both records carry this value, so they fall under
            // today's header.
            long today = System.currentTimeMillis() * 1000000L;
            return "{\"status\":1,\"data\":{\"item_list\":["
                    + "{\"item_id\":\"801\",\"title\":\"Moon Harbor\",\"latest_read_time_nano\":" + today + "},"
                    + "{\"item_id\":\"802\",\"title\":\"Iron Garden\",\"latest_read_time_nano\":" + today + "}]}}";
        });
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // Cleared before each test so works stored by an earlier test do not show.
        new HistoryRepository().clearHistory(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private HistoryActivity start(int tab) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryActivity.start(host, tab);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
    }

    /** Waits for the page's list to hold the given count, then lays it out on a phone-sized screen. */
    private static List<String> shownWhen(RecyclerView list, int count) throws InterruptedException {
        // Waits until the adapter exists and holds at least `count` items.
        LocalServer.await(() -> !(list.getAdapter() == null || list.getAdapter().getItemCount() < count));
        // Exact 1080x1920 specs make the rows lay out as children before texts reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        return shown;
    }

    /**
     * A depth-first walk that appends each TextView's text in child order, empty texts included;
     * views of other kinds are skipped.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Feed note(String id, String text) {
        // Builds a feed entry of type item holding a note with the given id and plain text, parsed
        // with Gson.
        return new Gson().fromJson("{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"" + id
                + "\",\"type\":\"note\",\"plain\":\"" + text + "\"}}", Feed.class);
    }

    @Test
    public void theReadPageListsTheStoredWorksNewestFirst() throws Exception {
        // the detail screens store each opened work
        HistoryRepository repository = new HistoryRepository();
        repository.addHistory(app, note("11", "Sunset sketch"));
        // Polls up to 100 times at 20 ms until loadHistory shows the first add before the second
        // is made, so the two adds land in order.
        for (int i = 0; i < 100 && repository.loadHistory(app).size() < 1; i++) Thread.sleep(20);
        repository.addHistory(app, note("12", "Harbor study"));
        for (int i = 0; i < 100 && repository.loadHistory(app).size() < 2; i++) Thread.sleep(20);

        HistoryActivity activity = start(HistoryActivity.TAB_READ);
        RecyclerView grid = activity.findViewById(R.id.ranklist_recyclerview);
        List<String> shown = shownWhen(grid, 2);

        // Exactly these two texts, with the work added last shown first.
        assertEquals("[Harbor study, Sunset sketch]", shown.toString());
    }

    @Test
    public void theComicTabListsTheComicsTheServerReturns() throws Exception {
        // the settings the server sent turn comics on; the comic module registers the comic service
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_app_settings\":{\"is_comic_available\":true}}");
        // Re-reads the stored settings so the comic switch takes effect before the screen opens.
        SettingsInvocationHandler.refresh();
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                // The module's stage is "comic", and its trackClick map supplies ComicService for
                // IComicService.
                return "comic";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(IComicService.class, new ComicService());
                return services;
            }
        });

        HistoryActivity activity = start(HistoryActivity.TAB_COMIC);
        RecyclerView comics = activity.findViewById(R.id.comic_history_recycler);
        List<String> shown = shownWhen(comics, 3);

        // The comic tab fetched its records from the server's comic path.
        assertTrue(paths.contains("/app/history/comic_records"));
        // one date header (today) over the two comics
        assertEquals(3, comics.getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.today))
                && shown.contains("Moon Harbor") && shown.contains("Iron Garden"));
        // The tab bar is visible when comics are available.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tablayout).getVisibility());
    }
}
