/*
 * Hosts ComicFragment in a plain FragmentActivity and serves it from a LocalServer with one
 * banner, one tray of four comics and a hot list of two more. When failing is set, every request
 * throws an IOException instead. shownTexts repeatedly idles the main looper and lays the list out
 * at a fixed size, then walks the view tree collecting visible texts until an awaited text
 * appears. The first test checks the banner request, the tray and hot-list texts and the search
 * hint. The second sets failing before starting, so the progress view ends in its fail state.
 */
package com.garnomex.biz.comic.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.comic.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comic discover tab page (nothing in the tree hosts it: here a plain activity does) loads its banner, trays
 * and hot list from a local server and shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ComicFragmentTest {
    private LocalServer server;
    /**
     * Every requested path, appended by the server handler.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Built in setUp and read by the handler for the drawers path.
     */
    private String trays;
    /**
     * Read by the handler on each request; when true, every request throws, whatever its path.
     */
    private boolean failing;

    /**
     * For example, comic(3) gives item id 903, title "Comic 3" and reason "Reason 3".
     */
    private static String comic(int i) {
        return "{\"item_id\":\"90" + i + "\",\"title\":\"Comic " + i + "\",\"recommend_reason\":\"Reason " + i + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        trays = "[{\"tray_info\":{\"id\":\"7\",\"tray_name\":\"Weekly picks\"},\"item_list\":["
                + comic(1) + "," + comic(2) + "," + comic(3) + "," + comic(4) + "]}]";
        server = LocalServer.start((path, body) -> {
            paths.add(path);
            String data;
            // Checked before any path match, so failing applies to the banner, drawers and card
            // list alike.
            if (failing) {
                throw new IOException("the server is down");
            } else if (path.equals("/app/comic/recommend/comicBannerList")) {
                data = "{\"list\":[{\"title\":\"Spring sale\",\"link\":\"bcyapp://comic\"}]}";
            } else if (path.equals("/app/get_drawers")) {
                data = trays;
            } else if (path.equals("/app/comic/recommend/comicCardList")) {
                data = "{\"title\":\"Hot now\",\"since\":\"s2\",\"list\":[" + comic(5) + "," + comic(6) + "]}";
            } else {
                // Other paths get an empty object with a success status.
                data = "{}";
            }
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Up to 100 rounds of 50 ms. It returns the texts of the last pass, which may not contain
     * awaited if that text never appeared.
     */
    private List<String> shownTexts(ComicFragment fragment, String awaited) throws InterruptedException {
        RecyclerView list = fragment.getView().findViewById(R.id.comic_discover_recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(awaited); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // A fixed 1080 by 6000 measure and layout gives the list room to bind every row before
            // the tree is read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            // Cleared on each pass, so texts holds only what the current tree shows.
            texts.clear();
            collect(list, texts);
        }
        return texts;
    }

    /**
     * Depth-first: a visible TextView adds its text and a ViewGroup is searched child by child. A
     * hidden TextView is skipped, but a hidden ViewGroup is still searched.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private ComicFragment start() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComicFragment fragment = new ComicFragment();
        // commitNow attaches the fragment at once, so getView works as soon as start returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void showsTheTraysAndTheHotListTheServerHandsBack() throws Exception {
        ComicFragment fragment = start();
        // Comic 6 is the last hot-list item, so its appearance means the page has filled in.
        List<String> texts = shownTexts(fragment, "Comic 6");
        assertTrue(paths.toString(), paths.contains("/app/comic/recommend/comicBannerList"));
        assertTrue(texts.toString(), texts.contains("Weekly picks"));
        assertTrue(texts.toString(), texts.contains("Comic 1") && texts.contains("Comic 4"));
        assertTrue(texts.toString(), texts.contains("Comic 5") && texts.contains("Comic 6"));
        // a hot comic's title becomes the search hint
        String hint = ((TextView) fragment.getView().findViewById(R.id.comic_search_guide)).getText().toString();
        // Either hot title is accepted, because the test does not fix which one becomes the hint.
        assertTrue(hint, hint.equals("Comic 5") || hint.equals("Comic 6"));
    }

    @Test
    public void aLoadThatBringsNothingShowsTheRetryState() throws Exception {
        // Set before start, so even the first requests fail.
        failing = true;
        ComicFragment fragment = start();
        BcyProgress progress = fragment.getView().findViewById(R.id.common_progress);
        // Polls until the progress view switches to FAIL.
        LocalServer.await(() -> progress.getState() == ProgressState.FAIL);
        assertEquals(ProgressState.FAIL, progress.getState());
    }
}
