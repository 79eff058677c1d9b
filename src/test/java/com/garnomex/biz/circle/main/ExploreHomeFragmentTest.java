/*
 * Checks that the explore fragment, attached to a plain activity, fills its catalog list and its
 * card area from a local server's answers. Before each test, a local server is started and the app
 * base, the key-value store and the network caller are set up. The test then waits for the catalog
 * request to arrive and pumps the main looper so the answer is applied. It lays the view out at
 * 1080×1920 and reads the visible texts under the catalog list and the cards container. The server
 * handler and the test share the recorded paths, which the wait loop polls.
 */
package com.garnomex.biz.circle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The circle tab's explore page, the fragment the circle service hands the main screen: it lists the catalogs a
 * local server sends and, beside them, the circles of the selected catalog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ExploreHomeFragmentTest {
    /**
     * Started in setUp and closed in tearDown, so each test gets its own server.
     */
    private LocalServer server;
    /**
     * Paths of every request the server got, in arrival order; a copy-on-write list lets the
     * handler append while the test's wait loop reads it.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            paths.add(path);
            // The catalog list path answers with two catalogs, the first marked selected, and two
            // circle cards; every other path gets status 1 with an empty data array.
            return path.equals("/apiv2/catalog/list")
                    ? "{\"status\":1,\"data\":{\"since\":20,"
                    + "\"catalog_list\":[{\"catalog_id\":1,\"name\":\"Cosplay\",\"selected\":true},{\"catalog_id\":2,\"name\":\"Drawing\"}],"
                    + "\"content_list\":[{\"card_type\":\"circle\",\"circle\":{\"id\":\"11\",\"name\":\"Sword Art\",\"slogan\":\"swords\"}},"
                    + "{\"card_type\":\"circle\",\"circle\":{\"id\":\"12\",\"name\":\"Star Rail\",\"slogan\":\"trains\"}}]}}"
                    : "{\"status\":1,\"data\":[]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        // The app base, the key-value store and the network caller are set up in this order before
        // any fragment is created; the caller gets a function that returns its text unchanged.
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsTheCatalogsAndTheSelectedCatalogsCircles() throws Exception {
        // setup() runs the activity through create, start and resume, so a fragment can be
        // committed to it at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExploreHomeFragment fragment = new ExploreHomeFragment();
        // commitNow attaches the fragment synchronously into the activity's content frame, so its
        // view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Polls up to 100 times at 50 ms, about 5 s, until the catalog request reaches the server;
        // past that the test goes on and the assertions report what is shown.
        for (int i = 0; i < 100 && !paths.contains("/apiv2/catalog/list"); i++) {
            Thread.sleep(50);
        }
        // Forty rounds of running due main-looper tasks and sleeping 50 ms give the answer about 2
        // s to arrive and be bound to the views.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = fragment.requireView();
        // An exact 1080×1920 measure and layout makes the RecyclerViews create and bind their
        // rows; without it they have no children to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        RecyclerView catalogs = root.findViewById(R.id.rv_explore_catalog);
        List<String> texts = new ArrayList<>();
        collectTexts(catalogs, texts);
        assertTrue(texts.toString(), texts.contains("Cosplay") && texts.contains("Drawing"));

        List<String> cards = new ArrayList<>();
        collectTexts(root.findViewById(R.id.fl_cards_container), cards);
        assertTrue(cards.toString(), cards.contains("Sword Art") && cards.contains("Star Rail"));
        // The catalog answer carries no banner data, and with it the banner row is expected to
        // stay GONE.
        assertEquals(View.GONE, root.findViewById(R.id.rl_banner).getVisibility());
    }

    /**
     * Walks the tree depth first, adding the text of each visible TextView; a view that is not
     * VISIBLE is skipped with its whole subtree, so hidden labels never count.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
