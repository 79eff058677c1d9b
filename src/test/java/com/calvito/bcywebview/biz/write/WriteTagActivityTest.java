/*
 * Covers the tag step under two orders of events. In both tests the local server records each body
 * by path, answers submitContent with recommended tags and post/send with a new post id, and
 * returns null otherwise. Each test signs in as user 7 and starts the activity with content text
 * and an empty plist. The first waits for the two tags to show, picks one, posts, and checks the
 * send body and both started activities. The second holds the tag answer on a latch until after
 * post is pressed, so the post goes out before any tag has loaded.
 */
package com.calvito.bcywebview.biz.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.complex.ComplexDetailActivity;
import com.calvito.bcywebview.biz.post.succ.PostSuccActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older tag step of a daily post, opened with the written content as the writing screen opens it: it shows the
 * tags the server recommends for the content, and "post" sends the content with the chosen tags, then opens the
 * post's detail page and the success screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WriteTagActivityTest {

    @Test
    public void showsRecommendedTagsAndPostsWithTheChosenOnes() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            switch (path) {
                case "/api/submit/submitContent":
                    // Two recommended tags, so the list should grow to two children: sea at index
                    // 0 and sky at index 1.
                    return "{\"status\":1,\"data\":[{\"tag_name\":\"sea\"},{\"tag_name\":\"sky\"}]}";
                case "/api/post/send":
                    // Post id 501, which the detail intent must carry as upidValue.
                    return "{\"status\":1,\"data\":\"501\"}";
                default:
                    return null;
            }
        })) {
            LocalServer.signIn(7);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteTagActivity.class)
                    .putExtra("content", "A day by the sea").putExtra("plist", new ArrayList<PhotoModel>());
            WriteTagActivity activity = Robolectric.buildActivity(WriteTagActivity.class, intent).setup().get();
            ViewGroup recommended = activity.findViewById(R.id.add_retag_lv);
            // The tag rows are children of add_retag_lv. Waiting for two of them waits for the
            // submitContent answer to be shown.
            LocalServer.await(() -> recommended.getChildCount() == 2);
            assertEquals("sky", ((TextView) recommended.getChildAt(1).findViewById(R.id.single_tag)).getText().toString());

            // Clicking the first row's tag view chooses sea and leaves sky unchosen, so the body
            // should hold a JSON array with sea alone.
            recommended.getChildAt(0).findViewById(R.id.single_tag).performClick();
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // peekNextStartedActivity looks without removing, so the intents are still there for
            // getNextStartedActivity below.
            LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

            String sent = URLDecoder.decode(bodies.get("/api/post/send"), "UTF-8");
            // Each part is matched with contains, so the order of fields in the body does not
            // matter.
            assertTrue(sent, sent.contains("type=daily") && sent.contains("A day by the sea")
                    && sent.contains("[\"sea\"]") && sent.contains("token=session"));
            // getNextStartedActivity removes the intent it returns, so two calls read two
            // different starts.
            Intent success = shadowOf(activity).getNextStartedActivity();
            assertEquals(PostSuccActivity.class.getName(), success.getComponent().getClassName());
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(ComplexDetailActivity.class.getName(), detail.getComponent().getClassName());
            // upidValue carries the 501 from the send answer, which ties the detail page to the
            // new post.
            assertEquals("501", detail.getStringExtra("upidValue"));
        } finally {
            LocalServer.signOut();
        }
    }

    @Test
    public void postsBeforeTheRecommendedTagsArrive() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        // The latch holds the tag answer until the test has pressed post. Its count of 1 means a
        // single countDown releases it.
        CountDownLatch posted = new CountDownLatch(1);
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            switch (path) {
                case "/api/submit/submitContent":
                    // the recommended tags come in only after the user has pressed "post"
                    try {
                        // The 20-second bound stops the handler from blocking indefinitely if the
                        // test fails before releasing the latch.
                        posted.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag; the handler still goes on to return the tag
                        // answer.
                        Thread.currentThread().interrupt();
                    }
                    return "{\"status\":1,\"data\":[{\"tag_name\":\"sea\"}]}";
                case "/api/post/send":
                    return "{\"status\":1,\"data\":\"502\"}";
                default:
                    return null;
            }
        })) {
            LocalServer.signIn(7);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteTagActivity.class)
                    .putExtra("content", "A quiet harbour").putExtra("plist", new ArrayList<PhotoModel>());
            WriteTagActivity activity = Robolectric.buildActivity(WriteTagActivity.class, intent).setup().get();
            // Waiting for the submitContent request to arrive ensures the tag request is already
            // in flight, and held, when post is pressed.
            LocalServer.await(() -> bodies.containsKey("/api/submit/submitContent"));

            // Post is pressed first and the tag answer is released after it. This order is what
            // the test is about.
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            posted.countDown();
            LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

            String sent = URLDecoder.decode(bodies.get("/api/post/send"), "UTF-8");
            assertTrue(sent, sent.contains("type=daily") && sent.contains("A quiet harbour"));
            assertEquals(PostSuccActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // countDown is repeated in finally, so a failure before the release does not leave the
            // handler waiting out its 20 seconds.
            posted.countDown();
            LocalServer.signOut();
        }
    }
}
