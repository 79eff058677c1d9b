/*
 * Tests the Weibo friends screen with a LocalServer started before each test and closed after it,
 * its handler shared by both tests. The handler records bindSina and sinaFriends requests as path
 * and decoded parameters. sinaFriends returns two friends while bound is true and a status-0
 * failure otherwise, and bindSina sets bound, so the friends request after a bind succeeds. Each
 * test opens the activity, waits on the list or the binding layout, and reads rows through the
 * adapter under any header wrapper.
 */
package com.calvito.bcywebview.biz.main.mineinfo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older Weibo friends page lists the user's Weibo friends on the site; with no Weibo account bound it offers the
 * binding, and a bound account brings the friends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SinaFriendsActivityTest {
    /**
     * Started in setUp and closed in tearDown.
     */
    private LocalServer server;
    /**
     * Decoded requests, each as path, space, parameters, in arrival order.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Decides whether sinaFriends succeeds; volatile because the test writes it while the handler,
     * possibly on another thread, reads it.
     */
    private volatile boolean bound = true;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Decoded once, for both recorded paths.
            String params = URLDecoder.decode(body, "UTF-8");
            if (path.equals("/api/sina/bindSina")) {
                sent.add(path + " " + params);
                // After a bind, every later friends request succeeds.
                bound = true;
                return "{\"status\":1,\"data\":\"\"}";
            }
            if (!path.equals("/api/sina/sinaFriends")) {
                // Other paths get null and are not recorded.
                return null;
            }
            sent.add(path + " " + params);
            // When bound the response lists two friends, Mika then Ren, each with a site name and
            // a Weibo name; when unbound it is status 0.
            return bound ? "{\"status\":1,\"data\":[{\"uid\":\"21\",\"uname\":\"Mika\",\"sina_name\":\"mika_wb\"},"
                    + "{\"uid\":\"22\",\"uname\":\"Ren\",\"sina_name\":\"ren_wb\"}]}"
                    : "{\"status\":0,\"message\":\"\",\"data\":\"\"}";
        });
        // User 7 is signed in and App set up before any test builds the activity.
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Signing out keeps user 7 from carrying over into later tests.
        LocalServer.signOut();
        server.close();
    }

    /**
     * Returns the adapter inside a HeaderViewListAdapter, so position 0 is the first friend and
     * not a header; a list without headers returns its adapter as is.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds and sets up the activity with a plain intent that carries no extras.
     */
    private SinaFriendsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaFriendsActivity.class);
        return Robolectric.buildActivity(SinaFriendsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheWeiboFriendsOnTheSite() throws Exception {
        SinaFriendsActivity friends = open();
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.topic_refresh_lv)).getRefreshableView();
        // The null check covers the time before any adapter is set; the wait ends once two friends
        // are in it.
        LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        // Position 1 is Ren, the second friend.
        View row = rows(list).getView(1, null, list);
        assertEquals("Ren", ((TextView) row.findViewById(R.id.sina_friend_uname)).getText().toString());
        assertEquals("ren_wb", ((TextView) row.findViewById(R.id.sina_friend_weibo_name)).getText().toString());
        // The first load asks from offset 0.
        assertTrue(sent.get(0), sent.get(0).contains("offset=0"));
        assertEquals(View.GONE, friends.bindLayout.getVisibility());
    }

    @Test
    public void withNoWeiboAccountItOffersTheBindingAndABoundAccountBringsTheFriends() throws Exception {
        // Set before opening, so the very first friends request fails.
        bound = false;
        SinaFriendsActivity friends = open();
        // The failed friends request shows the binding layout.
        LocalServer.await(() -> friends.bindLayout.getVisibility() == View.VISIBLE);
        assertTrue(friends.bindText.hasOnClickListeners());

        // what the Weibo authorization and the Weibo profile hand on: uid, name, the token's expiry, the token
        friends.bindSinaAccount("5550001", "mika_wb", "1700000000", "tok-1");
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.topic_refresh_lv)).getRefreshableView();
        // The bind is followed by a new friends load, which now returns the two friends.
        LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        // Index 1, because index 0 is the first, failed friends request.
        String bind = sent.get(1);
        assertTrue(bind, bind.startsWith("/api/sina/bindSina") && bind.contains("unid=5550001")
                && bind.contains("sina_name=mika_wb") && bind.contains("etime=1700000000") && bind.contains("sina_token=tok-1"));
        // Once friends are loaded the binding layout is hidden again.
        assertEquals(View.GONE, friends.bindLayout.getVisibility());
    }
}
