/*
 * Launches the noveldetail NovelIndexActivity with only series id 88, against a local server. The
 * server returns a set with work, one tag and two chapters for setDetail, and a success for
 * subscribe. User 7 is signed in, and the set belongs to uid 3. The test waits for three list
 * entries and checks that the id was sent as wns_id. It checks the title and writer, the label
 * area (work first, then the tag) and the second chapter at position 2. It then taps subscribe and
 * waits for the subscribed marker.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
 * The older series page, opened with the series id ("valueone"): it asks for the series, shows its title, writer,
 * work, tags and chapters, and another user's subscribe button subscribes to it and then shows it subscribed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NovelIndexActivityTest {
    /**
     * Assigned in the test; tearDown signs out and closes it, so no user or server carries over.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsTheSeriesAndSubscribes() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            // Each request is logged with its decoded body, so the asserts can match plain text
            // such as wns_id=88.
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/api/itemset/setDetail":
                    // The work and tags fields feed the label area: "Original" is expected as the
                    // first label and "Mystery" as the second.
                    return "{\"status\":1,\"data\":{\"item_set_id\":\"88\",\"title\":\"Night Train\",\"uid\":\"3\","
                            + "\"uname\":\"Mika\",\"mtime\":\"1\",\"work\":\"Original\",\"tags\":[\"Mystery\"],\"set_posts\":[{\"item_id\":\"501\",\"title\":\"Chapter one\"},"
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
        // Signed in as 7 while the set's uid is 3, so the subscribe button is for another user's
        // set.
        LocalServer.signIn(7);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelIndexActivity.class).putExtra("valueone", "88");
        NovelIndexActivity activity = Robolectric.buildActivity(NovelIndexActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // This screen's list reaches three entries, with the second chapter at position 2.
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Unlike the mixed page's index, this screen sends the id as the form field wns_id.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/itemset/setDetail?") && s.contains("wns_id=88")));
        // Header views are looked up on the activity here rather than through the list.
        assertEquals("Night Train", ((TextView) activity.findViewById(R.id.index_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.index_writer)).getText().toString().contains("Mika"));
        // Labels are child views in order: the work view at index 0, then one view per tag.
        ViewGroup labels = activity.findViewById(R.id.index_label_area);
        assertEquals("Original", ((TextView) labels.getChildAt(0).findViewById(R.id.single_tag_work)).getText().toString());
        assertEquals("Mystery", ((TextView) labels.getChildAt(1).findViewById(R.id.single_tag)).getText().toString());
        assertEquals("Chapter two", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

        // Taps subscribe as user 7 on the set owned by uid 3.
        activity.findViewById(R.id.index_book).performClick();
        View subscribed = activity.findViewById(R.id.index_has_book);
        // The marker appears asynchronously after the click, so it is awaited rather than read at
        // once.
        LocalServer.await(() -> subscribed.getVisibility() == View.VISIBLE);
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/itemset/subscribe?") && s.contains("88")));
    }
}
