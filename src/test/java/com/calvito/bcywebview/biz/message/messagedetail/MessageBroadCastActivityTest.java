/*
 * Runs the broadcast list screen against a local server whose handler records each decoded
 * broadcast request body. A body containing p=1 gets two broadcasts, and any other body gets an
 * empty data array. setUp starts the server, signs user 7 in and initialises App; tearDown signs
 * out and closes the server. The single test opens the screen and waits for two rows. It then
 * fires the list's last-item listener twice, to show that a second page is asked for once and a
 * third is never asked for.
 */
package com.calvito.bcywebview.biz.message.messagedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.message.status.MessageStatus;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older broadcast list, started as the older message centre starts it (no extras): the first page's
 * broadcasts are listed and clear the unread flag; an empty page ends the list, so the end of the list asks for
 * no further page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MessageBroadCastActivityTest {
    private LocalServer server;
    /**
     * Decoded request bodies in arrival order, as a copy-on-write list so the handler can add to
     * it while the test reads its size.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/broadcast/getBroadcast")) {
                // Other paths get null and are not recorded, so sent holds broadcast requests
                // only.
                return null;
            }
            String params = URLDecoder.decode(body, "UTF-8");
            sent.add(params);
            // The page number picks the answer: p=1 gets two broadcasts, later pages an empty data
            // array, and that empty page is what ends the list.
            return params.contains("p=1") ? "{\"status\":1,\"data\":[{\"content\":\"Welcome\"},{\"content\":\"New event\"}]}"
                    : "{\"status\":1,\"data\":[]}";
        });
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    /**
     * Once headers or footers are added, the ListView wraps its adapter in a
     * HeaderViewListAdapter. Unwrapping it makes counts and positions refer to the broadcasts
     * alone.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void listsTheBroadcastsUntilAnEmptyPage() throws Exception {
        MessageStatus.hasNewBroadcast = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageBroadCastActivity.class);
        MessageBroadCastActivity activity = Robolectric.buildActivity(MessageBroadCastActivity.class, intent).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.topic_refresh_lv);
        ListView list = refresh.getRefreshableView();

        // The adapter is checked for null first, because it may not be set while the first answer
        // is still pending.
        LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        assertEquals("New event", ((TextView) rows(list).getView(1, null, list)).getText().toString());
        assertFalse(MessageStatus.hasNewBroadcast);

        // The listener is read from its field by reflection, so the load-more path can be
        // triggered without scrolling.
        PullToRefreshBase.OnLastItemVisibleListener lastItem = ReflectionHelpers.getField(refresh, "onLastItemVisibleListener");
        lastItem.onLastItemVisible();
        LocalServer.await(() -> sent.size() == 2);
        // Called after the second request is seen, so its empty answer is handled before the row
        // count is read; the count stays 2 because the empty page added nothing.
        LocalServer.settle();
        assertTrue(sent.get(1), sent.get(1).contains("p=2"));
        assertEquals(2, rows(list).getCount());

        // A second trigger after the empty page must send nothing, so sent stays at two requests.
        lastItem.onLastItemVisible();
        LocalServer.settle();
        assertEquals(2, sent.size());
    }
}
