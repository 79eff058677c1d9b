/*
 * Drives the SDK's comment sheet under Robolectric against a JDK HttpServer bound to a loopback
 * port. It checks the rows the sheet draws, the replies it expands and folds, its retry after a
 * failed load and its closed state. setUp starts the server, points the network layer at it
 * through the ttnet.server system property and registers the host services through BdpManager;
 * tearDown undoes the server and the property. Each test sets status and answer, which the handler
 * returns to every request, then opens the sheet with open and polls with waitFor and idle,
 * because requests finish off the main thread while the views change on the main looper.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.awemeopen.apps.framework.R;
import com.bytedance.awemeopen.apps.framework.comment.CommentListViewModel;
import com.bytedance.awemeopen.apps.framework.comment.CommentPageParam;
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment sheet opened as the feed's comment button opens it (CommentListViewModel.showCommentList
 * with the aweme's page param), its comments fetched from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    private HttpServer server;
    /**
     * The status code and body sent back for every request, whatever its path; a test may change
     * them between steps so the next request gets a different answer, as the replies and retry
     * tests do.
     */
    private int status;
    private String answer;
    /**
     * Path and query of each request under /aweme/, in arrival order, so index 0 is the sheet's
     * first load and index 1 the next SDK request.
     */
    private final List<String> queries = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port for each test, and backlog 0 leaves the queue
        // length to the system default; the chosen port is read back from getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app's own start-up requests may reach this server too: only the SDK's count.
            if (exchange.getRequestURI().getPath().startsWith("/aweme/")) {
                queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            }
            // Counted and uncounted requests get the same answer; the length given to
            // sendResponseHeaders is the UTF-8 byte count, not the string length, so the body is
            // framed by its encoded size.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Points the ttnet-based network service registered below at this server, using the port
        // the system actually assigned.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // All services are registered before any test opens the sheet; TestHost, TestEvents and
        // TestLogin come from AoNetFacadeTest.
        BdpManager.getInstance().registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
        // Device info answers "wifi" for every context.
        BdpManager.getInstance().registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
        BdpManager.getInstance().registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
        // Each store name maps to a SharedPreferences file opened with mode 0, which is
        // MODE_PRIVATE.
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
    }

    @After
    public void tearDown() {
        // Stops with no grace delay and clears the property, so the next test's server starts from
        // a clean setting.
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void commentSheetShowsTheCommentsOfTheAweme() throws Exception {
        status = 200;
        answer = "{\"status_code\":0,\"data\":{\"cursor\":2,\"has_more\":false,\"total\":2,\"comments\":["
                + "{\"cid\":\"c1\",\"text\":\"first!\",\"digg_count\":3,\"user\":{\"nickname\":\"Ann\"}},"
                + "{\"cid\":\"c2\",\"text\":\"nice cut\",\"digg_count\":0,\"user\":{\"nickname\":\"Bo\"}}]}}";
        FragmentActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for at least the two comments in the answer; layout is then needed because
        // findViewByPosition only returns rows the RecyclerView has laid out.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);

        // The aweme id "a1" set in open travels in the first request's query string.
        assertTrue(queries.get(0).contains("aweme_id=a1"));
        assertEquals("Aos comment total 2", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("first!", ((TextView) first.findViewById(R.id.content)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_digg_count)).getText().toString());
        assertEquals("nice cut", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.content)).getText().toString());
        // Once comments arrive the loading layout is GONE, not merely invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.comment_loading_layout).getVisibility());
    }

    @Test
    public void aCommentsRepliesOpenUnderItOnATap() throws Exception {
        status = 200;
        answer = "{\"status_code\":0,\"data\":{\"cursor\":1,\"has_more\":false,\"total\":1,\"comments\":["
                + "{\"cid\":\"c1\",\"text\":\"first!\",\"reply_comment_total\":2,\"user\":{\"nickname\":\"Ann\"}}]}}";
        FragmentActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One comment with reply_comment_total 2 gives at least two rows: the comment and the row
        // under it that is tapped next.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);

        // Swapped before the tap, so the reply request gets these two replies; the first answer
        // has already been served.
        answer = "{\"status_code\":0,\"data\":{\"cursor\":2,\"has_more\":false,\"total\":2,\"comments\":["
                + "{\"cid\":\"r1\",\"text\":\"agreed\",\"user\":{\"nickname\":\"Bo\"}},"
                + "{\"cid\":\"r2\",\"text\":\"same here\",\"user\":{\"nickname\":\"Cy\"}}]}}";
        // Position 1 is the row under comment c1; tapping it issues the reply_list request checked
        // below.
        list.getLayoutManager().findViewByPosition(1).performClick();
        // Two replies plus the fold row after them make at least four rows: the replies take
        // positions 1 and 2 and the fold row moves to 3.
        waitFor(() -> list.getAdapter().getItemCount() >= 4);
        layout(list);

        // queries.toString() is the failure message, so a wrong order shows every recorded
        // request.
        assertTrue(queries.toString(), queries.get(1).startsWith("/aweme/open/export_sdk/comment/reply_list?")
                && queries.get(1).contains("comment_id=c1"));
        assertEquals("agreed", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.content)).getText().toString());
        assertEquals("same here", ((TextView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.content)).getText().toString());

        // all of them shown: the row under them folds them away again
        View fold = list.getLayoutManager().findViewByPosition(3);
        assertEquals("Aos reply comment collapse", ((TextView) fold.findViewById(R.id.tv_reply_comment_title)).getText().toString());
        fold.performClick();
        // Folding makes no request: queries stays at two while the list settles back to three
        // rows.
        waitFor(() -> list.getAdapter().getItemCount() <= 3);
        assertEquals(2, queries.size());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsAgain() throws Exception {
        // A 500 with an empty JSON body makes the first load fail.
        status = 500;
        answer = "{}";
        FragmentActivity activity = open(true);
        View loading = activity.findViewById(R.id.comment_loading_layout);
        // Waits until the failing request reaches the server, then idles five more times, about
        // 150 ms plus the looper runs, so the error can reach the main looper and show the retry
        // text.
        waitFor(() -> !queries.isEmpty());
        for (int i = 0; i < 5; i++) idle();
        // findText returns null if the label never appears, and the visibility check below would
        // then throw a NullPointerException rather than an assertion error.
        TextView retry = findText(loading, "Aos load status click retry");
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The next request succeeds with one comment, so the retry can be seen to load.
        status = 200;
        answer = "{\"status_code\":0,\"data\":{\"cursor\":1,\"has_more\":false,\"total\":1,\"comments\":["
                + "{\"cid\":\"c9\",\"text\":\"back again\",\"user\":{\"nickname\":\"Cy\"}}]}}";
        retry.performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        // Exactly two requests: the failed one and the retry.
        assertEquals(2, queries.size());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void closedCommentsShowTheClosedViewAndAskNothing() throws Exception {
        // setShowInput receives false here, the case this test treats as comments closed.
        FragmentActivity activity = open(false);
        // Five idles give any request time to arrive before checking that none did.
        for (int i = 0; i < 5; i++) idle();

        assertTrue(queries.toString(), queries.isEmpty());
        assertEquals("Aos ad comment close title", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.comment_loading_layout).getVisibility());
    }

    /**
     * Builds a fresh activity per call and opens the sheet on an aweme whose only set field is the
     * id a1, with event type homepage_hot; one idle then lets the sheet attach and its first
     * request start.
     */
    private FragmentActivity open(boolean commentsOpen) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Aweme aweme = new Aweme();
        aweme.setAwemeId("a1");
        CommentListViewModel.Companion.getInstance(activity)
                .showCommentList(activity, new CommentPageParam(aweme).setEventType("homepage_hot").setShowInput(commentsOpen), null);
        idle();
        return activity;
    }

    /**
     * Depth-first search returning the first TextView, in child order, whose text matches
     * character for character; a null root or no match gives null, since instanceof is false for
     * null.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Exact 1080 by 1920 specs make the RecyclerView attach rows for the positions the tests read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Polls up to 150 rounds of a 20 ms sleep plus idle's 30 ms, so it gives up after roughly 7.5
     * s; it never fails itself and leaves the asserts that follow to report a timeout. The last
     * idle runs tasks posted after the condition turned true.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /**
     * The sleep gives background threads time to post their results before the main looper's
     * queued tasks are run.
     */
    private void idle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
