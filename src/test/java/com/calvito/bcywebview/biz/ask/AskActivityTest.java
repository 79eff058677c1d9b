/*
 * Opens the greeting page against a local server that answers the index call with a header JSON
 * given by each test and the list call with one fixed row. Every request is logged as its path
 * followed by its decoded body. Each test signs in a user, calls open(), and then checks views,
 * clicks, the logged requests and the started intent or toast. The signed-in uid and the header's
 * is_author, anonymous and followstate fields set up the visitor, follower-only and author cases.
 * The server is kept in a field so that tearDown can close it.
 */
package com.calvito.bcywebview.biz.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.biz.ask.ask.WriteAskActivity;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An author's greeting page, opened as a profile's hookup button opens it (AskActivity.start: the author's uid and
 * the source): the header and the greetings come from the local server; a visitor asks through the writer, or is
 * refused when the author takes questions from followers only; the author deletes a greeting, which moves one
 * from the answered count to the waiting one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AskActivityTest {
    /**
     * A single greeting with id ua7, two likes and an answer, returned for every list call, so
     * every test sees exactly this one row.
     */
    private static final String ROW = "[{\"ua_id\":\"ua7\",\"cuid\":\"11\",\"cuname\":\"Mao\",\"content\":\"Which lens?\","
            + "\"atime\":\"1700000000\",\"ding_num\":\"2\",\"anonymous\":0,\"answer\":{\"content\":\"The 50mm\",\"multi\":[]}}]";
    /**
     * This is assigned only in open(), and tearDown dereferences it, so each test must call open()
     * before it ends.
     */
    private LocalServer server;
    /**
     * Each entry is "path body", and the tests match the entries by path prefix and by substrings
     * of the body.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The server is started before App, KV and BCYCaller are initialised, and all of these happen
     * before the activity is built, so its first calls reach the server.
     */
    private AskActivity open(String header) throws Exception {
        server = LocalServer.start((path, body) -> {
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            if (path.equals("/apiv2/ask/index")) {
                return "{\"status\":1,\"data\":" + header + "}";
            }
            // Every path other than the index and list calls gets null.
            return path.equals("/apiv2/ask/listAsk") ? "{\"status\":1,\"data\":" + ROW + "}" : null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        Intent intent = new Intent(app, AskActivity.class);
        // The uid and source are put the way the profile's hookup button puts them; "7" is the
        // author whose greetings are listed.
        intent.putExtra(AskActivity.EXTRA_UID, "7");
        intent.putExtra(AskActivity.EXTRA_SOURCE, "hookup_button");
        AskActivity activity = Robolectric.buildActivity(AskActivity.class, intent).setup().get();
        // The page is ready once the list has an adapter and the answer header has text, that is,
        // once both the list reply and the index reply have been applied.
        LocalServer.await(() -> list(activity).getAdapter() != null
                && ((TextView) activity.findViewById(R.id.ask_header_anwser_tv)).length() > 0);
        return activity;
    }

    private static ListView list(AskActivity activity) {
        // The refresh widget wraps the ListView, and getRefreshableView returns the inner list.
        return ((SmartRefreshListView) activity.findViewById(R.id.ask_refresh_lv)).getRefreshableView();
    }

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    @Test
    public void visitorSeesTheGreetingsAndAsks() throws Exception {
        LocalServer.signIn(42);
        AskActivity activity = open("{\"is_author\":false,\"uname\":\"Lin\",\"answer_count\":\"3\",\"ask_count\":\"1\","
                + "\"anonymous\":0,\"followstate\":\"unfollow\"}");

        // The list call carries the author from EXTRA_UID as ouid "7".
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/ask/listAsk") && r.contains("\"ouid\":\"7\"")));
        // The name and answer_count "3" from the header feed this line.
        assertEquals("Lin answered 3 greetings", text(activity.getWindow().getDecorView(), R.id.ask_header_anwser_tv).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ask_othersask_tv).getVisibility());
        // A visitor gets the ask-others button, and the top ask view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ask_ask_tv_top).getVisibility());
        // Row 0 is built straight from the adapter with a throwaway parent, so no layout pass is
        // needed.
        View row = list(activity).getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals("Which lens?", text(row, R.id.ask_item_question_tv).getText().toString());
        assertEquals("The 50mm", text(row, R.id.ask_item_answer_tv).getText().toString());
        assertEquals("2", text(row, R.id.ask_item_likenumber_tv).getText().toString());
        // The delete icon is hidden for a visitor.
        assertEquals(View.GONE, row.findViewById(R.id.ask_item_del_img).getVisibility());

        activity.findViewById(R.id.ask_othersask_tv).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteAskActivity.class.getName(), write.getComponent().getClassName());
        // The writer gets the author's uid as valueone, and valuetwo is "0" here, where the
        // header's anonymous is 0.
        assertEquals("7", write.getStringExtra("valueone"));
        assertEquals("0", write.getStringExtra("valuetwo"));
    }

    @Test
    public void visitorLikesAGreetingAndTakesTheLikeBack() throws Exception {
        LocalServer.signIn(42);
        AskActivity activity = open("{\"is_author\":false,\"uname\":\"Lin\",\"answer_count\":\"3\",\"ask_count\":\"1\","
                + "\"anonymous\":0,\"followstate\":\"follow\"}");
        View row = list(activity).getAdapter().getView(0, null, new FrameLayout(activity));

        // Liking sends doDing for ua7, and the count goes from 2 to 3.
        row.findViewById(R.id.ask_item_like_rly).performClick();
        // the like animation plays over the icon; when it ends the icon and the new count show
        LocalServer.await(() -> "3".equals(text(row, R.id.ask_item_likenumber_tv).getText().toString()));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/ask/doDing") && r.contains("\"ua_id\":\"ua7\"")));
        // After the animation ends, the animation view is hidden and the plain icon is shown
        // again.
        assertEquals(View.GONE, row.findViewById(R.id.ask_like_lottie).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ask_item_like_img).getVisibility());

        // A second click on the same row takes the like back through undoDing; settle lets the
        // reply apply before the count, back at 2, is read.
        row.findViewById(R.id.ask_item_like_rly).performClick();
        LocalServer.await(() -> requests.stream().anyMatch(r -> r.startsWith("/apiv2/ask/undoDing")));
        LocalServer.settle();
        assertEquals("2", text(row, R.id.ask_item_likenumber_tv).getText().toString());
    }

    @Test
    public void followersOnlyAuthorRefusesAVisitorWhoDoesNotFollow() throws Exception {
        LocalServer.signIn(42);
        // anonymous 2 with followstate "unfollow" is the follower-only case for a visitor who does
        // not follow.
        AskActivity activity = open("{\"is_author\":false,\"uname\":\"Lin\",\"answer_count\":\"3\",\"ask_count\":\"1\","
                + "\"anonymous\":2,\"followstate\":\"unfollow\"}");

        activity.findViewById(R.id.ask_othersask_tv).performClick();
        LocalServer.settle();
        // No writer is started; instead the page shows the followers-only toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.dont_discrpt_fans), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorDeletesAGreetingAndTheCountsMove() throws Exception {
        // askCount is static and shared across tests, so it is reset here to make the 2 below come
        // from this header.
        ListCounter.askCount = 0;
        // Signing in as 7, the same uid as EXTRA_UID, together with is_author true gives the
        // author's view.
        LocalServer.signIn(7);
        AskActivity activity = open("{\"is_author\":true,\"uname\":\"Lin\",\"answer_count\":\"5\",\"ask_count\":\"2\","
                + "\"anonymous\":0,\"followstate\":\"\"}");

        assertEquals("2 questions waiting for an answer", text(activity.getWindow().getDecorView(), R.id.ask_question_tv).getText().toString());
        assertEquals("5 greetings answered", text(activity.getWindow().getDecorView(), R.id.ask_header_anwser_tv).getText().toString());
        // The header's ask_count of 2 is copied into the shared counter as well as into the text.
        assertEquals(2, ListCounter.askCount);
        View row = list(activity).getAdapter().getView(0, null, new FrameLayout(activity));
        // Delete opens a confirmation dialog, and nothing is sent until its action is clicked.
        row.findViewById(R.id.ask_item_del_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_action).performClick();

        LocalServer.await(() -> requests.stream().anyMatch(r -> r.startsWith("/apiv2/ask/delAsk")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/ask/delAsk") && r.contains("\"ua_id\":\"ua7\"")));
        // The ListView's adapter count includes footer views, so subtracting them leaves the
        // greeting rows, which is none once ua7 is gone.
        assertEquals(0, list(activity).getAdapter().getCount() - list(activity).getFooterViewsCount());
        // Deleting moves one greeting from answered to waiting: 5 becomes 4 and 2 becomes 3.
        assertEquals("4 greetings answered", text(activity.getWindow().getDecorView(), R.id.ask_header_anwser_tv).getText().toString());
        assertEquals("3 questions waiting for an answer", text(activity.getWindow().getDecorView(), R.id.ask_question_tv).getText().toString());
    }
}
