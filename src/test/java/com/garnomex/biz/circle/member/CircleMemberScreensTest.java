/*
 * Starts a local server that answers only the circle members path and opens the member screen
 * through CircleMemberActivity.start from a plain activity. Each test then waits on the list
 * adapter's item count. Each request body is URL-decoded and matched on its page field, so page 1
 * and later pages get different answers. The first test checks the title and the first request's
 * circle fields. The second makes page 2 fail once and counts the requests for it until the
 * footer's retry loads it.
 */
package com.garnomex.biz.circle.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A circle's members as the circle page's header opens them: the title counts them under the circle's member
 * name, and the list shows the members the circle API on this machine gives for that circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleMemberScreensTest {
    /**
     * Decoded request bodies in arrival order, appended by the server handler and read by the
     * test.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void listsTheCirclesMembers() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Only the members path is answered; the handler returns null for any other path.
            if (!path.equals("/apiv2/circle/members")) {
                return null;
            }
            // The body is form-encoded, so it is decoded before its JSON fields are matched as
            // text.
            String request = URLDecoder.decode(body, "UTF-8");
            requests.add(request);
            // Page 1 gives two members, Ann and Bo; any other page gives an empty list.
            return request.contains("\"p\":1")
                    ? "{\"status\":1,\"data\":[{\"uid\":3,\"uname\":\"Ann\"},{\"uid\":4,\"uname\":\"Bo\"}]}"
                    : "{\"status\":1,\"data\":[]}";
        })) {
            Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
            // The circle is passed as type tag, id 5, a count of 2 and the name cats; the title
            // and the first request are checked against these values.
            CircleMemberActivity.start(circle, "tag", "5", 2, "cats", 3);
            CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class,
                    shadowOf(circle).getNextStartedActivity()).setup().get();
            RecyclerView list = ((SmartRefreshRecycleView) members.findViewById(R.id.circle_member_ptrv)).getRefreshableView();
            // Waits until page 1's two members are in the adapter.
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 2);

            // The expected title fills the circle_member_title format with the count "2" and the
            // name "cats".
            assertEquals(String.format(members.getString(R.string.circle_member_title), "2", "cats"),
                    ((TextView) members.findViewById(R.id.base_action_bar_title)).getText().toString());
            assertEquals(2, list.getAdapter().getItemCount());
            assertTrue(requests.get(0), requests.get(0).contains("\"id\":\"5\"") && requests.get(0).contains("\"type\":\"tag\""));
        }
    }

    @Test
    public void aPageThatFailedToLoadComesOnTheRetry() throws Exception {
        // Counts page-2 requests: the first gets status 0 with empty data, and every later one
        // gets one member, Cy.
        AtomicInteger pageTwo = new AtomicInteger();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/circle/members")) {
                return null;
            }
            String request = URLDecoder.decode(body, "UTF-8");
            if (request.contains("\"p\":1")) {
                return "{\"status\":1,\"data\":[{\"uid\":3,\"uname\":\"Ann\"},{\"uid\":4,\"uname\":\"Bo\"}]}";
            }
            if (request.contains("\"p\":2")) {
                return pageTwo.getAndIncrement() == 0 ? "{\"status\":0,\"data\":\"\"}"
                        : "{\"status\":1,\"data\":[{\"uid\":5,\"uname\":\"Cy\"}]}";
            }
            return "{\"status\":1,\"data\":[]}";
        })) {
            Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
            CircleMemberActivity.start(circle, "tag", "5", 3, "cats", 3);
            CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class,
                    shadowOf(circle).getNextStartedActivity()).setup().get();
            SmartRefreshRecycleView refresh = members.findViewById(R.id.circle_member_ptrv);
            RecyclerView list = refresh.getRefreshableView();
            // Page 1 must be in before the next page is asked for.
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 2);

            // the next page fails once; the footer's retry row asks for it again
            refresh.c(0, 250, 1f);
            // Waits until page 2 has been asked for once and the screen is no longer loading, so
            // the failure has been handled.
            LocalServer.await(() -> pageTwo.get() == 1 && !members.isLoading());
            // Advances the main looper by 1000 ms so delayed tasks queued by the failed load run
            // before the retry row is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // A click on the footer's fail text asks for page 2 again.
            members.findViewById(com.garnomex.commbizwidget.R.id.footer_fail_tv).performClick();
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 3);

            // Two page-2 requests: the failed one and the retry.
            assertEquals(2, pageTwo.get());
            // Three items: Ann and Bo from page 1 and Cy from the retried page 2.
            assertEquals(3, list.getAdapter().getItemCount());
        }
    }
}
