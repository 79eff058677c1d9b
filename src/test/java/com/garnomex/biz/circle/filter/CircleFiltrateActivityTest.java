/*
 * Covers the circle filter list and its detail screen. The handler answers the filter-list path
 * with five entries of types ptype, tag, group and other, and the search-by-tag path with one
 * note. It keeps the raw, still-encoded bodies of those two paths, and every other path gets an
 * empty data object. setUp then starts the app singletons, KV and BCYCaller with an identity text
 * function. Each test builds its activity from an explicit Intent, waits until a body is logged
 * and calls settle() so the answer reaches the views before checking them.
 */
package com.garnomex.biz.circle.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The circle filter as the older circle home opens it (circle name, id and type 1): the circle's valid filter
 * entries from the server on this machine, narrowed by a keyword; the search key opens the first match's detail,
 * which lists the circle's works under that tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleFiltrateActivityTest {
    private LocalServer server;
    /**
     * Raw request bodies, kept only for filterlist and search/item/bytag in arrival order; the
     * detail test URL-decodes them before matching.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Default payload for every other path, so those requests still get a status-1 answer.
            String data = "{}";
            if (path.equals("/apiv2/circle/filterlist")) {
                bodies.add(body);
                data = "[{\"id\":\"1\",\"name\":\"Note\",\"type\":\"ptype\"},{\"id\":\"7\",\"name\":\"Odd\",\"type\":\"ptype\"},"
                        + "{\"id\":\"33\",\"name\":\"Cos\",\"type\":\"tag\"},{\"id\":\"g1\",\"name\":\"Talk\",\"type\":\"group\"},"
                        + "{\"id\":\"9\",\"name\":\"Cosmos\",\"type\":\"other\"}]";
            } else if (path.equals("/apiv2/search/item/bytag")) {
                bodies.add(body);
                data = "{\"ItemList\":[{\"item_detail\":{\"item_id\":\"42\",\"type\":\"note\",\"plain\":\"A cos work\"}}]}";
            }
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The lambda hands text back unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * 50 rounds of a 20 ms sleep followed by draining the main looper, about one second in all.
     * Answers that arrive while it sleeps get their main-thread work run in a later round.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsValidEntriesAndSearchOpensTheFirstMatch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleFiltrateActivity.class)
                .putExtra("circleName", "Cos circle").putExtra("circleId", "501").putExtra("type", 1);
        CircleFiltrateActivity activity = Robolectric.buildActivity(CircleFiltrateActivity.class, intent).setup().get();
        LocalServer.await(() -> !bodies.isEmpty());
        settle();
        // The first filter-list request must carry the circle id from the "circleId" extra.
        assertTrue(bodies.get(0), bodies.get(0).contains("501"));

        RecyclerView list = activity.findViewById(R.id.rv_circle_filtrate_list);
        // the title row, then Note, Cos and Talk; ptype 7 and the unknown type are dropped
        assertEquals(4, list.getAdapter().getItemCount());

        EditText search = activity.findViewById(R.id.et_circle_search);
        search.setText("co");
        // Typing "co" leaves two rows. Pressing search below then opens Cos (id 33), which is the
        // first match.
        assertEquals(2, list.getAdapter().getItemCount());
        // Called directly with IME_ACTION_SEARCH and a null KeyEvent, standing in for the
        // keyboard's search key.
        activity.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null);
        // The detail screen is only recorded by the shadow, not started, so its extras are read
        // from the Intent.
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleFiltrateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Cos", detail.getStringExtra("tagName"));
        assertEquals("33", detail.getStringExtra("id"));

        // No entry matches "zzz", so the error text shows the nothing-found string.
        search.setText("zzz");
        TextView empty = activity.findViewById(R.id.tv_circle_error);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.well_find_noting), empty.getText().toString());
    }

    @Test
    public void theDetailListsTheCirclesWorksUnderTheTag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleFiltrateDetailActivity.class)
                .putExtra("circleName", "Cos circle").putExtra("tagName", "Cos").putExtra("id", "33");
        CircleFiltrateDetailActivity activity = Robolectric.buildActivity(CircleFiltrateDetailActivity.class, intent).setup().get();
        LocalServer.await(() -> !bodies.isEmpty());
        settle();
        String body = URLDecoder.decode(bodies.get(0), "UTF-8");
        // The detail's request names the circle and then the tag in tag_list, built from the
        // "circleName" and "tagName" extras.
        assertTrue(body, body.contains("\"tag_list\":[\"Cos circle\",\"Cos\"]"));

        RecyclerView list = activity.findViewById(R.id.rv_circle_filtrate_list);
        // A RecyclerView creates child views only after measure and layout. measure(0, 0) passes
        // UNSPECIFIED specs and layout gives it 1000x2000, so getChildAt(0) below has a row to
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("A cos work", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
