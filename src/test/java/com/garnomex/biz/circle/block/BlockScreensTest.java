/*
 * Checks the blocked-contents and blocked-members screens against one shared handler. The handler
 * logs every circle API request as "path decodedBody". It answers the two list paths from that
 * log: the page-1 request gets entries until any unblock request has been logged, and every other
 * request gets an empty list. Each test starts a screen with Companion.start for circle 5. It
 * waits for rows and then unblocks row 1, since row 0 is the header. It then waits for the
 * progress view to reach EMPTY and looks for the matching del request.
 */
package com.garnomex.biz.circle.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A circle admin's blocked contents and members, as the circle page's menu opens them: each lists what the circle
 * API on this machine has blocked under its header, and unblocking the last one asks the server and leaves the
 * empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BlockScreensTest {
    /**
     * Started fresh in setUp and closed in tearDown, so each test has its own handler and log.
     */
    private LocalServer server;
    /**
     * Ordered log of "path body" strings. unblocked() and every assertion read it, and the handler
     * writes to it from its own calls.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/circle/")) {
                return null;
            }
            // The space between path and body lets a later startsWith(path + " ") match one exact
            // path and not a longer one.
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/apiv2/circle/item/ban/list":
                    // one page; once unblocked, nothing is left
                    return unblocked() || !URLDecoder.decode(body, "UTF-8").contains("\"p\":1") ? EMPTY : "{\"status\":1,\"data\":[{\"tl_type\":\"item\",\"ctime\":1600000000,\"item_detail\":{\"item_id\":\"11\","
                            + "\"type\":\"note\",\"uid\":\"3\",\"uname\":\"Ann\",\"plain\":\"spam\"}},{\"tl_type\":\"item\"}]}";
                // Follows the same rule as the contents list. The first entry (Ann, uid 3) is
                // always sent, and moreMembers is spliced in after it. An empty moreMembers gives
                // header plus one row; the second-member text in the last test gives header plus
                // two.
                case "/apiv2/circle/user/ban/list":
                    return unblocked() || !URLDecoder.decode(body, "UTF-8").contains("\"p\":1") ? EMPTY : "{\"status\":1,\"data\":[{\"ctime\":1600000000,\"black_user\":{\"uid\":3,\"uname\":\"Ann\"},"
                            + "\"op_user\":{\"uid\":7,\"uname\":\"Lin\"}}" + moreMembers + "]}";
                default:
                    return null;
            }
        });
        LocalServer.signIn(7);
    }

    /**
     * A successful answer with no entries. It is returned for any page after the first, and for
     * every list request once an unblock is logged.
     */
    private static final String EMPTY = "{\"status\":1,\"data\":[]}";
    /**
     * Set on the test thread before the screen starts and read inside the handler; volatile makes
     * that write visible there.
     */
    private volatile String moreMembers = "";

    /**
     * True once any del request for either list is in the log. The trailing space in "/ban/del "
     * ties the match to the path part of an entry.
     */
    private boolean unblocked() {
        return requests.stream().anyMatch(r -> r.contains("/ban/del "));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void blockedContentsListAndUnblock() throws Exception {
        Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
        BlockedContentActivity.Companion.start(circle, 5L);
        BlockedContentActivity page = Robolectric.buildActivity(BlockedContentActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_blocked_contents);
        // More than one item means at least one entry has arrived besides the header.
        LocalServer.await(() -> list.getAdapter().getItemCount() > 1);
        // the header and the one feed with an item (the other has none)
        assertEquals(requests.toString(), 2, list.getAdapter().getItemCount());
        // The first logged request is the list call, and it must name circle 5 as the JSON field
        // "id":5.
        assertTrue(requests.get(0), requests.get(0).contains("\"id\":5"));

        // Position 1 is the first entry under the header, here the note with item_id 11.
        page.onUnblock(1);
        BcyProgress progress = page.findViewById(R.id.common_progress);
        // After the unblock, every list answer is empty, so the screen's progress view should
        // settle on EMPTY.
        LocalServer.await(() -> progress.getState() == ProgressState.EMPTY);
        assertEquals(ProgressState.EMPTY, progress.getState());
        // orElse("") makes a missing request fail the assertion with an empty message rather than
        // throwing.
        String unblock = requests.stream().filter(r -> r.startsWith("/apiv2/circle/item/ban/del ")).findFirst().orElse("");
        assertTrue(unblock, unblock.contains("11"));
    }

    @Test
    public void blockedMembersListAndUnblock() throws Exception {
        Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
        BlockedUserActivity.Companion.start(circle, 5L);
        BlockedUserActivity page = Robolectric.buildActivity(BlockedUserActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_blocked_users);
        LocalServer.await(() -> list.getAdapter().getItemCount() > 1);
        // The header plus Ann.
        assertEquals(2, list.getAdapter().getItemCount());
        // the list asks for its next page at once: let that answer in before the unblock empties the list
        LocalServer.await(() -> requests.stream().anyMatch(r -> r.contains("\"p\":2")));
        LocalServer.settle();

        page.onUnblock(1);
        BcyProgress progress = page.findViewById(R.id.common_progress);
        LocalServer.await(() -> progress.getState() == ProgressState.EMPTY);
        assertEquals(requests.toString(), ProgressState.EMPTY, progress.getState());
        String unblock = requests.stream().filter(r -> r.startsWith("/apiv2/circle/user/ban/del ")).findFirst().orElse("");
        // The del request must carry Ann's uid 3.
        assertTrue(unblock, unblock.contains("3"));
    }

    @Test
    public void twoMembersUnblockedOneAfterTheOther() throws Exception {
        // Adds Bo (uid 4), so the page is header, Ann and Bo, and the wait below asks for more
        // than 2 items.
        moreMembers = ",{\"ctime\":1600000001,\"black_user\":{\"uid\":4,\"uname\":\"Bo\"},\"op_user\":{\"uid\":7,\"uname\":\"Lin\"}}";
        Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
        BlockedUserActivity.Companion.start(circle, 5L);
        BlockedUserActivity page = Robolectric.buildActivity(BlockedUserActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_blocked_users);
        LocalServer.await(() -> list.getAdapter().getItemCount() > 2);
        LocalServer.await(() -> requests.stream().anyMatch(r -> r.contains("\"p\":2")));
        LocalServer.settle();

        // the second tap comes before the screen has taken in the first answer
        page.onUnblock(1);
        // Polls up to 50 times at 20 ms, about one second, until the first del request is logged.
        // It goes on without failing if none is.
        for (int i = 0; i < 50 && requests.stream().noneMatch(r -> r.contains("/ban/del ")); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // Position 2 was Bo's row as the list stood before the first unblock.
        page.onUnblock(2);
        BcyProgress progress = page.findViewById(R.id.common_progress);
        LocalServer.await(() -> progress.getState() == ProgressState.EMPTY);
        assertEquals(requests.toString(), ProgressState.EMPTY, progress.getState());
        // Only the header is left once both members are gone.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
