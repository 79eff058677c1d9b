/*
 * Runs the older comment editor against one local server that returns the same JSON for every path
 * and records the bodies of the two post paths. setUp starts the server and initialises the app,
 * KV, BCYCaller, the toast helper and Fresco, then signs in user 5. The tests start the editor
 * either through EditActivity.start or with a hand-built intent. They then type, send or cancel,
 * and wait on finishing, toasts or the request count.
 */
package com.calvito.bcywebview.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older comment editor: a work's comment as the detail screens start it, and a reply to a comment as the comment
 * rows start it, whose draft outlives a cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditActivityTest {
    /**
     * Started anew for each test in setUp and closed in tearDown.
     */
    private LocalServer server;
    /**
     * A thread-safe list of "path body" strings, one per post the editor sends.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile, so a value a test sets is seen by the server handler; the default reply is a
     * posted comment with id c9.
     */
    private volatile String answer = "{\"status\":1,\"data\":{\"id\":\"c9\",\"uid\":\"5\",\"content\":\"posted\"}}";

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Only the two post paths are recorded; every path, recorded or not, gets the current
            // answer.
            if (path.startsWith("/apiv2/item/reply/do") || path.startsWith("/apiv2/item/comment/do")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // BCYCaller gets a text function that returns each text unchanged, a default config and
        // null.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // Points nativeLibraryDir at the JVM temp directory; this runs before Fresco.initialize.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // User 5 is signed in for each test.
        LocalServer.signIn(5);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void workCommentIsPostedAndHandedBack() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        EditActivity.start(detail, "9", "1001", "note", false, null, null);
        // Builds the editor from the intent that start recorded on the detail host.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        EditText input = activity.findViewById(R.id.et_comment);
        // With no reply target, the hint is the plain comment prompt.
        assertEquals(activity.getString(R.string.want_comment), input.getHint().toString());

        activity.findViewById(R.id.tv_finish).performClick();
        // settle gives any send time to reach the server; with an empty input, nothing must have
        // been posted.
        LocalServer.settle();
        assertTrue(requests.isEmpty());

        input.setText("nice work");
        activity.findViewById(R.id.tv_finish).performClick();
        // Posting is asynchronous, so the test waits for the editor to close itself.
        LocalServer.await(activity::isFinishing);
        assertEquals(1, requests.size());
        // A work comment goes to reply/doreply, with item_id and content in the JSON body.
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/item/reply/doreply ")
                && requests.get(0).contains("\"item_id\":\"1001\"") && requests.get(0).contains("\"content\":\"nice work\""));
        // A sent comment closes the editor with RESULT_COMMENT_SENT, not RESULT_OK.
        assertEquals(EditActivity.RESULT_COMMENT_SENT, shadowOf(activity).getResultCode());
        // The served comment comes back as a DetailComment under "valueone"; its id c9 matches the
        // answer.
        assertEquals("c9", ((DetailComment) shadowOf(activity).getResultIntent().getSerializableExtra("valueone")).getId());
    }

    @Test
    public void replyKeepsItsDraftOnCancelAndGoesToTheCommentsReplies() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        // COMMENT_TYPE_COMMENT makes this a reply to comment c1 by user 7, named Aki.
        intent.putExtra("comment_type", EditActivity.COMMENT_TYPE_COMMENT);
        intent.putExtra("uname", "Aki");
        intent.putExtra("comment_id", "c1");
        intent.putExtra("comment_author_id", "7");
        intent.putExtra("type", "note");
        intent.putExtra("item_id", "1001");
        EditActivity first = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The header shows the at_user string formatted with the name.
        assertEquals(first.getString(R.string.at_user, "Aki"),
                ((TextView) first.findViewById(R.id.reply_user_name)).getText().toString());
        // Lets pending server work finish before typing, so requests is still empty when checked
        // after the cancel.
        LocalServer.settle();
        ((EditText) first.findViewById(R.id.et_comment)).setText("half a reply");
        // Cancel closes the editor without posting.
        first.findViewById(R.id.tv_cancel).performClick();
        assertTrue(first.isFinishing());
        assertTrue(requests.isEmpty());

        // A new editor built from the same intent must show the text typed before the cancel.
        EditActivity again = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditText input = again.findViewById(R.id.et_comment);
        assertEquals("half a reply", input.getText().toString());
        // Sends the restored draft without retyping it.
        again.findViewById(R.id.tv_finish).performClick();
        LocalServer.await(again::isFinishing);
        assertEquals(1, requests.size());
        // A reply goes to comment/doreplycomment, with reply_id c1 and the draft as content.
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/item/comment/doreplycomment ")
                && requests.get(0).contains("\"reply_id\":\"c1\"") && requests.get(0).contains("\"content\":\"half a reply\""));
    }

    @Test
    public void refusedCommentKeepsTheEditorOpenAndCanBeSentAgain() throws Exception {
        // Every call in this test gets status 4000 with the message "Too fast".
        answer = "{\"status\":4000,\"message\":\"Too fast\",\"data\":null}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("type", "note");
        intent.putExtra("item_id", "1001");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("nice work");
        activity.findViewById(R.id.tv_finish).performClick();
        // The server's message is shown as a toast; the test waits for it to appear.
        LocalServer.await(() -> "Too fast".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Too fast", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The progress view is hidden again, so the editor can be used once more.
        assertEquals(View.GONE, activity.findViewById(R.id.post_progress).getVisibility());

        activity.findViewById(R.id.tv_finish).performClick();
        // Both sends are refused, so the editor never closes; the test waits for the second
        // recorded post instead.
        LocalServer.await(() -> requests.size() == 2);
        assertEquals(2, requests.size());
    }
}
