/*
 * Each test runs against a fresh comment list: setUp starts a local server, binds the comment
 * service's list to a plain activity, feeds it two parsed comments and waits until both rows are
 * bound. The tests then read the row views by id, click them, and check the activities the host
 * starts through Robolectric's shadows. The server records each posted reply body in requests, and
 * tearDown closes the server after every test. The reply and like tests sign in first; the login
 * test relies on no sign-in having been made.
 */
package com.garnomex.commonbiz.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.comment.view.EditCommentActivity;
import com.garnomex.biz.item.comment.view.ReplyDetailActivity;
import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.service.detail.CommentListCallback;
import com.garnomex.commonbiz.service.detail.ICommentService;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.cmc.CMC;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A work's comment list as the detail screens bind it through the comment service: each comment shows up to three
 * of its replies and, past three, the count of all of them; a tapped reply opens the comment's reply page, and the
 * reply button opens the reply editor, which posts the reply to that comment (or the login page when signed out); a
 * liked comment shows its new like count once the like's animation has played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommentRepliesTest {
    /**
     * Comment c1 claims comments_count 5 but carries only four replies, so the "more" label has to
     * come from the count and not the list size. r2 names the user it replies to, and c2 has a
     * single reply.
     */
    private static final String COMMENTS = "[{\"id\":\"c1\",\"uid\":\"7\",\"uname\":\"Aki\",\"content\":\"first comment\",\"comments_count\":5,"
            + "\"comments\":[{\"id\":\"r1\",\"uid\":\"8\",\"uname\":\"Bo\",\"content\":\"one\"},"
            + "{\"id\":\"r2\",\"uid\":\"6\",\"uname\":\"Cy\",\"replyedName\":\"Bo\",\"content\":\"two\"},"
            + "{\"id\":\"r3\",\"uid\":\"5\",\"uname\":\"Di\",\"content\":\"three\"},"
            + "{\"id\":\"r4\",\"uid\":\"4\",\"uname\":\"Ed\",\"content\":\"four\"}]},"
            + "{\"id\":\"c2\",\"uid\":\"3\",\"uname\":\"Fa\",\"content\":\"second comment\",\"comments_count\":1,"
            + "\"comments\":[{\"id\":\"r5\",\"uid\":\"8\",\"uname\":\"Bo\",\"content\":\"agreed\"}]}]";

    /**
     * The server's handler appends here and the test reads it; a CopyOnWriteArrayList lets both
     * sides use it without locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private LocalServer server;
    private Activity detail;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Only the reply-post path is answered: its form body is URL-decoded and recorded, and a
        // canned reply with id r9 and uid 2 is returned. Every other path gets null from the
        // handler.
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/item/comment/doreplycomment")) {
                requests.add(URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"id\":\"r9\",\"uid\":\"2\",\"content\":\"me too\"}}";
            }
            return null;
        });
        detail = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(detail);
        detail.setContentView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tracking events are dropped, and the Kotlin callback just returns Unit. The returned
        // callback is the entry point for loading data into the list.
        CommentListCallback comments = CMC.getService(ICommentService.class).initRecyclerView(detail, list, new TrackHandlerWrapper() {
            @Override
            public void handleTrackEvent(Event event) {
            }
        }, () -> kotlin.Unit.INSTANCE);
        List<DetailComment> loaded = new Gson().fromJson(COMMENTS, new TypeToken<List<DetailComment>>() { }.getType());
        // "note" and "1001" come back later as the reply page's type and item extras and as
        // item_id in the posted reply.
        comments.onCommentsLoaded(loaded, "note", "1001", "9", 0);
        // Binding can finish after this call, so the wait lasts until the second row exists and
        // has its first reply view, because every test reads rows 0 and 1.
        LocalServer.await(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.comment_one) != null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aCommentShowsItsRepliesAndATappedReplyOpensThemAll() {
        View first = list.getChildAt(0);
        String reply = detail.getString(R.string.widget_base_comment_reply);
        // Only the first three of c1's four replies are shown; r4 ("four") has no view.
        assertEquals("Bo : one", text(first, R.id.comment_one));
        // A reply with a replyedName reads "<author><reply word><replied-to> : <content>", so here
        // it is "Cy" + reply + "Bo : two".
        assertEquals("Cy" + reply + "Bo : two", text(first, R.id.comment_two));
        assertEquals("Di : three", text(first, R.id.comment_three));
        // The format is filled with 5, c1's comments_count, even though only four replies were
        // loaded.
        assertEquals(String.format(detail.getString(R.string.widget_total_reply_count_format), 5), text(first, R.id.more_comment));
        assertEquals(View.VISIBLE, first.findViewById(R.id.more_comment).getVisibility());

        View second = list.getChildAt(1);
        assertEquals("Bo : agreed", text(second, R.id.comment_one));
        // With one reply, the second and later reply views are hidden, and so is the total label.
        assertEquals(View.GONE, second.findViewById(R.id.comment_two).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.more_comment).getVisibility());

        // Tapping a reply opens the page of its parent comment: the extra is c1, not the tapped
        // reply's r2.
        first.findViewById(R.id.comment_two).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ReplyDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("c1", started.intent.getStringExtra(ReplyDetailActivity.EXTRA_COMMENT_ID));
        assertEquals("1001", started.intent.getStringExtra(ReplyDetailActivity.EXTRA_ITEM_ID));
        assertEquals("note", started.intent.getStringExtra(ReplyDetailActivity.EXTRA_TYPE));
    }

    @Test
    public void theReplyButtonPostsAReplyToTheComment() throws Exception {
        // The signed-in uid 2 matches the uid in the server's canned reply.
        LocalServer.signIn(2);
        // The reply button on the second row targets comment c2.
        list.getChildAt(1).findViewById(R.id.comment_reply_iv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(EditCommentActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor is built from the intent the list started, so it gets the comment and item
        // extras that the posted body is checked for.
        EditCommentActivity editor = Robolectric.buildActivity(EditCommentActivity.class, started.intent).setup().get();

        ((EditText) editor.findViewById(com.garnomex.biz.item.R.id.et_comment)).setText("me too");
        editor.findViewById(com.garnomex.biz.item.R.id.tv_finish).performClick();
        // Posting is asynchronous, and the editor finishes only after the server has answered.
        LocalServer.await(editor::isFinishing);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("\"reply_id\":\"c2\"") && requests.get(0).contains("\"item_id\":\"1001\"")
                && requests.get(0).contains("\"content\":\"me too\""));
        // The editor's result carries the DetailComment parsed from the server's data, so its id
        // is r9.
        assertEquals("r9", ((DetailComment) shadowOf(editor).getResultIntent().getSerializableExtra("valueone")).getId());
    }

    @Test
    public void aLikedCommentShowsItsLikeOnceTheAnimationHasPlayed() throws Exception {
        LocalServer.signIn(2);
        View first = list.getChildAt(0);
        // With no likes, the count view shows the widget_good label instead of a number.
        assertEquals(detail.getString(R.string.widget_good), text(first, R.id.comment_praise_num_tv));
        first.findViewById(R.id.comment_praise_container).performClick();
        // At most 200 rounds: each sleeps 20 ms of real time for background work and advances the
        // main looper 50 ms for the animation, stopping once the count reads "1" (at most about 4
        // s real, 10 s looper time).
        for (int i = 0; i < 200 && !"1".equals(text(first, R.id.comment_praise_num_tv)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("1", text(first, R.id.comment_praise_num_tv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.comment_praice_iv).getVisibility());
    }

    @Test
    public void signedOutTheReplyButtonOpensTheLogin() throws Exception {
        // No sign-in was made here, so the reply button sends the user to the login page instead
        // of the editor.
        list.getChildAt(0).findViewById(R.id.comment_reply_iv).performClick();
        LocalServer.settle();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Throws if the row has no view with that id, or if that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
