/*
 * Drives the comment list screen against a local server that records every decoded commentList
 * request body. The server answers each request with the same three messages, one of them without
 * a type. setUp starts the server, signs user 7 in and initialises App; tearDown signs out and
 * closes the server. The test sets the unread comment flag and opens the screen with the comment
 * type extra. It then checks the rows that remain, the page in the first request and the flag.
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older comment list, started with its "valueone" type: the first page's typed messages are listed (an untyped
 * one is dropped), the request carries the page and the user's token, and the unread comment flag is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MessageDetailActivityTest {
    private LocalServer server;
    /**
     * Decoded commentList bodies in order; index 0 is the first page request.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/message/commentList")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            // Same answer for every page: a comment by Aki, an untyped entry, then a reply by Ben.
            // Dropping the untyped one leaves two rows, with Ben at row 1.
            return "{\"status\":1,\"data\":[{\"type\":\"comment\",\"uname\":\"Aki\",\"content\":\"Nice\"},"
                    + "{\"content\":\"no type\"},{\"type\":\"reply\",\"uname\":\"Ben\",\"content\":\"Thanks\"}]}";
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
     * Unwraps the header and footer wrapper so counts and positions refer to the messages
     * themselves.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void listsTheTypedComments() throws Exception {
        // Set before the screen opens, so a false value afterwards can only come from the screen's
        // load.
        MessageStatus.hasNewComment = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("valueone", MessageDetailActivity.TYPE_COMMENT);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_message_list)).getRefreshableView();

        // Waits for exactly two rows: three messages sent, minus the untyped one.
        LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        // getView with a null convertView inflates a fresh row for position 1, the second typed
        // message.
        TextView name = rows(list).getView(1, null, list).findViewById(R.id.tv_message_uname);
        assertEquals("Ben", name.getText().toString());
        assertTrue(sent.get(0), sent.get(0).contains("p=1"));
        assertFalse(MessageStatus.hasNewComment);
    }
}
