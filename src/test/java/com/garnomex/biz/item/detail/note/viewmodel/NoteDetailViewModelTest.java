/*
 * Tests NoteDetailViewModel against a JDK HttpServer on a free loopback port, with its address
 * given to the app through the ttnet.server system property. The reply handler builds each page's
 * two comments from the page number in the request, and the favor-delete handler records bodies.
 * The view model's flows are read as StateFlows, and waitFor pumps the main looper until a
 * condition holds. One test pages comments in two sorts; the other checks that favoring follows
 * the server and a FeedItemId event, and that liking follows LikeEvents for the item.
 */
package com.garnomex.biz.item.detail.note.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.note.model.NoteContent;
import com.garnomex.biz.item.detail.note.model.NoteFavorState;
import com.garnomex.biz.item.detail.note.model.NoteLikeState;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.service.detail.ids.FeedItemId;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import kotlinx.coroutines.flow.StateFlow;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The new note page's view model against a local server: comment pages of one sort add up and another sort starts
 * over; favoring and liking follow the server's answer and the app's events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NoteDetailViewModelTest {
    private HttpServer server;
    private final List<String> replyRequests = new CopyOnWriteArrayList<>();
    /**
     * Only favor deletion is routed, since the favor test starts from an already favored item.
     */
    private final List<String> favorRequests = new CopyOnWriteArrayList<>();
    private NoteDetailViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apiv2/item/reply/getreply", exchange -> {
            String body = read(exchange);
            replyRequests.add(body);
            // Pulls the number after "p": out of the decoded body; a body containing "p":2 gives
            // "2", and so comments "p2 a" and "p2 b". If no such field is present, the whole body
            // is left in place as the page.
            String page = body.replaceAll("(?s).*\"p\":(\\d+).*", "$1");
            answer(exchange, "{\"status\":1,\"data\":[{\"content\":\"p" + page + " a\"},{\"content\":\"p" + page + " b\"}]}");
        });
        server.createContext("/apiv2/item/favor/delete", exchange -> {
            favorRequests.add(read(exchange));
            answer(exchange, "{\"status\":1,\"data\":\"\"}");
        });
        server.start();
        // The http URL carries the chosen port and is set before the app and its network layer are
        // initialised; tearDown clears it.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // Built after all the initialisation so its first calls find the app ready.
        viewModel = new NoteDetailViewModel();
    }

    private static String read(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        // Decodes the form-encoded body as UTF-8, so the JSON inside can be matched with plain
        // contains checks.
        return java.net.URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        // The declared length is the byte count, not the character count; closing the stream in
        // try-with-resources ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        // Clears the view model before stopping the server, and signs out because the favor test
        // signs in and that state would otherwise carry into the next test.
        viewModel.onCleared();
        LocalServer.signOut();
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    /**
     * Gives up silently after 5 s; the assertions that follow report any timeout. Each round idles
     * the main looper 20 ms so posted results are delivered.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The getters are typed as Flow; casting to StateFlow reads the current value without
     * collecting, and it throws if a flow is not a StateFlow.
     */
    @SuppressWarnings("unchecked")
    private static <T> T value(kotlinx.coroutines.flow.Flow<T> flow) {
        return ((StateFlow<T>) flow).getValue();
    }

    private List<String> comments() {
        List<String> texts = new java.util.ArrayList<>();
        for (DetailComment comment : value(viewModel.getCommentsFlow())) texts.add(comment.getContent());
        return texts;
    }

    @Test
    public void commentPagesOfOneSortAddUpAndAnotherSortStartsOver() throws Exception {
        // The item id must be set first, since the third request is checked for item_id 601.
        viewModel.setItemId("601");
        // Pages 1 and 2 of "hot" accumulate: 2 comments after the first call, then 4 in page
        // order.
        viewModel.getCommentData(-1, 1, "hot");
        waitFor(() -> comments().size() == 2);
        viewModel.getCommentData(-1, 2, "hot");
        waitFor(() -> comments().size() == 4);
        assertEquals(List.of("p1 a", "p1 b", "p2 a", "p2 b"), comments());

        // Page 1 of "time" replaces the list: the wait needs both size 2 and "p1 a" first, which
        // the 4-item "hot" list cannot satisfy.
        viewModel.getCommentData(-1, 1, "time");
        waitFor(() -> comments().get(0).equals("p1 a") && comments().size() == 2);
        assertEquals(List.of("p1 a", "p1 b"), comments());
        assertEquals("time", viewModel.getReplyType());
        // Three requests were made, one per call, and the last one carries the new sort and the
        // item id.
        assertEquals(3, replyRequests.size());
        assertTrue(replyRequests.get(2), replyRequests.get(2).contains("\"item_id\":\"601\"")
                && replyRequests.get(2).contains("\"sort\":\"time\""));
    }

    @Test
    public void favorAndLikeFollowTheServerAndTheAppsEvents() throws Exception {
        // The item starts with 5 likes and favored as the string "true"; the like counts below
        // move from this 5.
        Complex complex = new Complex();
        complex.setItem_id("601");
        complex.setLike_count(5);
        complex.setUser_favored("true");
        viewModel.initNote(complex, new NoteContent(Collections.emptyList(), "text", null, "601", false, null));
        // initNote sets up the note, and the complex flow is then given the same object, which is
        // the one the later assertions read.
        viewModel.getComplexFlow().setValue(complex);

        // Favored already: the favor action (a signed-in user's) removes it on the server and the state follows.
        LocalServer.signIn(42);
        // Since the item is favored, the favor action sends one delete request, turns the favor
        // state to FALSE and writes "false" back to the Complex.
        viewModel.handleFavor(RuntimeEnvironment.getApplication());
        waitFor(() -> Boolean.FALSE.equals(((NoteFavorState) value(viewModel.getFavorFlow())).getUserFavored()));
        assertEquals(1, favorRequests.size());
        assertTrue(favorRequests.get(0).contains("\"item_id\":\"601\""));
        assertEquals("false", complex.getUser_favored());

        EventBus.getDefault().post(new FeedItemId("601"));
        // Read right after the post with no wait, so the subscriber has already updated the state
        // on the posting thread; the event for 601 sets favored back to TRUE.
        assertEquals(Boolean.TRUE, ((NoteFavorState) value(viewModel.getFavorFlow())).getUserFavored());

        // A like of another item changes nothing; a like of this one counts and marks the head.
        EventBus.getDefault().post(new LikeEvent("602", "note", true));
        // An event for 602 leaves 601's count at 5; the true event for 601 makes it 6, sets the
        // like state and marks the first item, the NoteContent head, as liked; the false event
        // brings the count back to 5.
        assertEquals(5, complex.getLike_count());
        EventBus.getDefault().post(new LikeEvent("601", "note", true));
        assertEquals(6, complex.getLike_count());
        assertEquals(Boolean.TRUE, ((NoteLikeState) value(viewModel.getLikeFlow())).getUserLike());
        NoteContent head = (NoteContent) value(viewModel.getItemsFlow()).get(0);
        assertTrue(head.getUserLiked());
        EventBus.getDefault().post(new LikeEvent("601", "note", false));
        assertEquals(5, complex.getLike_count());
    }
}
