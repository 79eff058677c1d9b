/*
 * Launches the mixed page's NovelIndexActivity with set id 88 in the detail mode, against a local
 * server. The server returns a two-chapter set for setDetail and a success for subscribe. User 7
 * is signed in, and the set belongs to uid 3. The test waits for four list entries and checks that
 * setDetail sent item_set_id 88 as JSON. It also checks the header's title and writer and the
 * second chapter's title. It then taps subscribe and waits for the subscribed marker to show.
 */
package com.calvito.bcywebview.biz.detail.mixweb.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mixed page's series index, opened as the mixed page opens it (the set id as "valueone", "detail" as
 * "valuetwo"): it asks the set's detail, shows its title and chapters, and another user's subscribe button
 * subscribes to the set and then shows it subscribed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SeriesIndexActivityTest {
    /**
     * Assigned in the test; tearDown signs out before closing, so no user carries over into later
     * tests.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsTheSetAndSubscribes() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            // Each request is logged with its decoded body for the asserts.
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/api/itemset/setDetail":
                    return "{\"status\":1,\"data\":{\"item_set_id\":\"88\",\"title\":\"Night Train\",\"uid\":\"3\","
                            + "\"uname\":\"Mika\",\"mtime\":\"1\",\"set_posts\":[{\"item_id\":\"501\",\"title\":\"Chapter one\"},"
                            + "{\"item_id\":\"502\",\"title\":\"Chapter two\"}]}}";
                case "/api/itemset/subscribe":
                    return "{\"status\":1,\"data\":null}";
                default:
                    // Other paths answer null.
                    return null;
            }
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        // Signed in as 7 while the set's uid is 3, so the screen treats the set as another user's.
        LocalServer.signIn(7);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelIndexActivity.class)
                .putExtra("valueone", "88").putExtra("valuetwo", "detail");
        NovelIndexActivity activity = Robolectric.buildActivity(NovelIndexActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // the header, two chapters and the blank footer
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // In this mode the id is sent as item_set_id inside a JSON body.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/itemset/setDetail?") && s.contains("\"item_set_id\":\"88\"")));
        // The header views live inside the list, so they are found through it.
        assertEquals("Night Train", ((TextView) list.findViewById(R.id.index_title)).getText().toString());
        assertTrue(((TextView) list.findViewById(R.id.index_writer)).getText().toString().contains("Mika"));
        // Position 2 is the second chapter, with the header at 0 and the first chapter at 1.
        assertEquals("Chapter two", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

        activity.findViewById(R.id.index_book).performClick();
        View subscribed = activity.findViewById(R.id.index_has_book);
        // The marker appears asynchronously after the click, so it is awaited rather than read at
        // once.
        LocalServer.await(() -> subscribed.getVisibility() == View.VISIBLE);
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/itemset/subscribe?") && s.contains("88")));
    }
}
