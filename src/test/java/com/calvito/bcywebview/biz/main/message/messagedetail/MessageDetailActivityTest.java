/*
 * Opens the message screens under Robolectric against a LocalServer that records the decoded body
 * of one list path per test. The open helper initialises the app and BCYCaller, signs in, and
 * builds MessageDetailActivity with its kind in "valueone". The comments test pages from p=1 to
 * p=2 through the last-item listener. The reminders test gets an empty page and checks the empty
 * view. The broadcast test opens MessageBroadCastActivity with no extras, checks its rows and
 * unread flag, then pages on until an empty page stops the requests.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.base.helper.UnreadCounter;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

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
 * The older message lists, opened with their kind under "valueone": the comments list shows each
 * message's sender and text and pages on; an empty reminders list shows its empty state. The
 * broadcast list (opened with no extras) lists the first page, clears its unread mark and stops at
 * an empty page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MessageDetailActivityTest {
    private static MessageDetailActivity open(int type) {
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        // The sign-in comes before the activity is built, so the first list request is made with a
        // user in place.
        LocalServer.signIn(42);
        return Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("valueone", type))
                .setup().get();
    }

    @Test
    public void listsTheCommentsAndPagesOn() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/message/commentList")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            // Matches on the raw body: p=1 gets one message and any later page gets an empty list.
            return body.contains("p=1") ? "{\"status\":1,\"data\":[{\"uname\":\"Mika\",\"content\":\"Lovely\",\"ctime\":\"2017-01-05\"}]}"
                    : "{\"status\":1,\"data\":[]}";
        })) {
            MessageDetailActivity activity = open(MessageDetailActivity.TYPE_COMMENT);
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_message_list)).getRefreshableView();
            // The list adapter also counts header and footer rows, so a count above their sum
            // means at least one message row has arrived.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                    + list.getFooterViewsCount());
            assertEquals(activity.getString(R.string.comment),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            ListAdapter adapter = list.getAdapter();
            // Header rows come first in the adapter, so the position equal to getHeaderViewsCount
            // is the first message.
            View row = adapter.getView(list.getHeaderViewsCount(), null, list);
            assertEquals("Mika", ((TextView) row.findViewById(R.id.tv_message_uname)).getText().toString());
            assertEquals("Lovely", ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());

            new MessageLastItemListener(activity).onLastItemVisible();
            // Waiting for loading to be false as well as for two requests keeps the next checks
            // from running before the second page's answer is handled.
            LocalServer.await(() -> sent.size() == 2 && !activity.loading);
            assertTrue(sent.get(1), sent.get(1).contains("p=2"));
            // The second page is empty, yet the empty view stays hidden because the first page's
            // message is still listed.
            assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        }
    }

    @Test
    public void anEmptyListShowsItsEmptyState() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/api/message/remindList")
                ? "{\"status\":1,\"data\":[]}" : null)) {
            MessageDetailActivity activity = open(MessageDetailActivity.TYPE_REMIND);
            LocalServer.await(() -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.notify_notyet),
                    ((TextView) activity.findViewById(R.id.tv_desc_one)).getText().toString());
        }
    }

    @Test
    public void listsTheBroadcastsUntilAnEmptyPage() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/message/broadcastList")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return body.contains("p=1") ? "{\"status\":1,\"data\":[{\"content\":\"Welcome\"},{\"content\":\"New event\"}]}"
                    : "{\"status\":1,\"data\":[]}";
        })) {
            // Set before the screen opens so that the check further down shows the screen cleared
            // it.
            UnreadCounter.broadcastUnread = true;
            App.onCreate(RuntimeEnvironment.getApplication());
            LocalServer.signIn(42);
            MessageBroadCastActivity activity = Robolectric.buildActivity(MessageBroadCastActivity.class).setup().get();
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.topic_refresh_lv)).getRefreshableView();
            // The wait counts two broadcasts plus the header and footer rows; for example, with
            // one header and one footer it ends at 4.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                    + list.getHeaderViewsCount() + list.getFooterViewsCount());
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
            // Each broadcast row is itself a TextView holding the content.
            assertEquals("New event", ((TextView) row).getText().toString());
            assertFalse(UnreadCounter.broadcastUnread);

            new BroadcastLastItemListener(activity).onLastItemVisible();
            LocalServer.await(() -> sent.size() == 2 && !activity.loading);
            assertTrue(sent.get(1), sent.get(1).contains("p=2"));
            // p=2 came back empty, so a second last-item event must send nothing and the count
            // stays at 2.
            new BroadcastLastItemListener(activity).onLastItemVisible();
            LocalServer.settle();
            assertEquals(2, sent.size());
        }
    }
}
