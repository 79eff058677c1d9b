/*
 * Checks three comment screens against a local server: the comment list that CommentServiceImpl
 * binds into a host screen's RecyclerView, the reply screen started through ReplyDetailActivity,
 * and the comment editor started through EditCommentActivity. Before each test, setUp starts the
 * server and then sets up App, KV, BCYCaller, MyToast and Fresco, in that order. The server's
 * handler answers each path from the answers map, which a test fills before it opens its screen.
 * It also records the decoded item API requests in requests, so the tests can check what each
 * screen sent.
 */
package com.garnomex.biz.item.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.comment.service.CommentServiceImpl;
import com.garnomex.biz.item.comment.view.EditCommentActivity;
import com.garnomex.biz.item.comment.view.ReplyDetailActivity;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.service.detail.CommentListCallback;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The comment screens of a work: the comment list the comment service binds into a detail screen, the reply
 * screen (a comment and its replies from the item API on a local server) and the comment editor posting a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommentScreensTest {
    /**
     * A comment c1 by uid 7 with two replies on a work by uid 9. It is the list test's first page
     * and the reply screen's head comment.
     */
    private static final String COMMENT = "{\"id\":\"c1\",\"uid\":\"7\",\"uname\":\"Aki\",\"content\":\"first comment\","
            + "\"like_count\":3,\"comments_count\":2,\"post\":{\"uid\":\"9\"},\"comments\":[]}";
    /**
     * Two replies, r1 by Bo and r2 by Cy. The reply screen lists them, and the list test uses them
     * as the next page.
     */
    private static final String REPLIES = "[{\"id\":\"r1\",\"uid\":\"8\",\"uname\":\"Bo\",\"content\":\"a reply\",\"comments\":[]},"
            + "{\"id\":\"r2\",\"uid\":\"9\",\"uname\":\"Cy\",\"content\":\"another reply\",\"comments\":[]}]";

    private LocalServer server;
    /**
     * Exact request path to the JSON answer for it. It is a concurrent map because the test writes
     * it and the server's handler reads it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Each entry is the path, a space, then the URL-decoded body. Tests match on that prefix and
     * on JSON fragments in the body.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the comment screens' count (the quick replies list is the start's).
            if (!path.equals("/apiv2/item/reply/listquick") && path.startsWith("/apiv2/item/")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            // Any path a test did not fill gets a status-0 answer with empty data.
            return answers.getOrDefault(path, "{\"status\":0,\"data\":\"\"}");
        });
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // text -> text hands text back unchanged to the caller.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        LocalServer.await(done);
    }

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void commentListShowsTheDetailScreensCommentsAndAsksForMoreAtTheEnd() throws Exception {
        // A bare activity hosts the list. Its 50-pixel height lets a 200-pixel scroll reach the
        // end, and the bottom-reached counting depends on that.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(detail);
        detail.setContentView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // A one-slot array so the Kotlin lambda below can count its calls.
        int[] bottomCalls = {0};
        // The bottom callback is a Kotlin function type, so it returns Unit.INSTANCE.
        CommentListCallback callback = new CommentServiceImpl().initRecyclerView(detail, list, new TrackHandlerWrapper() {
            @Override
            public void handleTrackEvent(Event event) {
            }
        },
                () -> { bottomCalls[0]++; return kotlin.Unit.INSTANCE; });

        List<DetailComment> comments = new Gson().fromJson("[" + COMMENT + "]", new TypeToken<List<DetailComment>>() { }.getType());
        // Arguments are the comments, item type "note", item id "1001", the work's uid "9", and 0.
        callback.onCommentsLoaded(comments, "note", "1001", "9", 0);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.comment_content_tv) != null);

        View row = list.getChildAt(0);
        assertEquals("Aki", text(row, R.id.comment_name_tv).getText().toString());
        assertEquals("first comment", text(row, R.id.comment_content_tv).getText().toString());
        // the comment row and the loading footer; once the end is in sight the list asks for more, once per load
        assertEquals(2, list.getAdapter().getItemCount());
        // Down, up 10 pixels, then down again still leaves one call. Reaching the end again does
        // not ask twice for the same load.
        waitFor(() -> bottomCalls[0] > 0);
        list.scrollBy(0, 200);
        list.scrollBy(0, -10);
        list.scrollBy(0, 200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, bottomCalls[0]);

        List<DetailComment> more = new Gson().fromJson(REPLIES, new TypeToken<List<DetailComment>>() { }.getType());
        List<DetailComment> all = new ArrayList<>(comments);
        all.addAll(more);
        // The callback gets the whole list (1 + 2 = 3 comments), not just the new page. Three rows
        // plus the footer give 4.
        callback.onMoreCommentsLoaded(all, "note", "1001", "9", 0);
        assertEquals(4, list.getAdapter().getItemCount());
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.comment_content_tv) != null);
        // Up to ten scrolls until the fresh load asks again. Exactly 2 shows the new load re-arms
        // the request once.
        for (int i = 0; i < 10 && bottomCalls[0] < 2; i++) {
            list.scrollBy(0, 200);
            waitFor(() -> true);
        }
        assertEquals(2, bottomCalls[0]);
    }

    @Test
    public void replyScreenShowsTheCommentAndItsRepliesFromTheItemApi() throws Exception {
        answers.put("/apiv2/item/reply/getonereplydata", "{\"status\":1,\"data\":" + COMMENT + "}");
        answers.put("/apiv2/item/comment/commentlist", "{\"status\":1,\"data\":" + REPLIES + "}");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the reply screen for comment c1 by uid 7, with false and 0, on note 1001 whose
        // author is uid 9.
        ReplyDetailActivity.start(detail, "c1", "7", false, 0, "1001", "note", "9");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ReplyDetailActivity activity = Robolectric.buildActivity(ReplyDetailActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.reply_comment_recyclerView);
        // Waits until the head comment and both replies are bound and laid out as three children,
        // so getChildAt(0..2) hold them in that order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("first comment", text(list.getChildAt(0), R.id.comment_content_tv).getText().toString());
        assertEquals("a reply", text(list.getChildAt(1), R.id.comment_content_tv).getText().toString());
        assertEquals("Cy", text(list.getChildAt(2), R.id.comment_name_tv).getText().toString());
        // The head request must carry both the comment id and the item id. The recorded requests
        // serve as the failure message.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/item/reply/getonereplydata ")
                && r.contains("\"reply_id\":\"c1\"") && r.contains("\"item_id\":\"1001\"")));
    }

    @Test
    public void editorPostsTheCommentAndHandsItBack() throws Exception {
        answers.put("/apiv2/item/reply/doreply", "{\"status\":1,\"data\":{\"id\":\"c9\",\"uid\":\"5\",\"content\":\"nice work\"}}");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        EditCommentParam param = new EditCommentParam();
        param.setItemId("1001");
        param.setItemType("note");
        param.setItemUid("9");
        param.setCommentType(1);
        // 201 is the request code passed for the result.
        EditCommentActivity.startEditComment(detail, param, 201);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        EditCommentActivity activity = Robolectric.buildActivity(EditCommentActivity.class, intent).setup().get();

        // blank text is refused without a request
        activity.findViewById(R.id.tv_finish).performClick();
        // Empty here also shows that nothing under /apiv2/item/ other than the quick reply list
        // went out during the editor's start.
        assertTrue(requests.isEmpty());

        ((EditText) activity.findViewById(R.id.et_comment)).setText("nice work");
        activity.findViewById(R.id.tv_finish).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Exactly one request: the refused blank tap added none.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/item/reply/doreply ")
                && requests.get(0).contains("\"item_id\":\"1001\"") && requests.get(0).contains("\"content\":\"nice work\""));
        // "valueone" carries the comment parsed from the doreply answer, so its id is c9.
        DetailComment posted = (DetailComment) shadowOf(activity).getResultIntent().getSerializableExtra("valueone");
        assertEquals("c9", posted.getId());
    }
}
