/*
 * Opens DetailCommentActivity on a local server and checks what it shows and what it hands back.
 * Each test passes open the answer for the head comment. open starts the server, sets up the app's
 * singletons, and launches the screen from a bare activity through the intent its start method
 * produced. The server answers the reply list with two fixed replies and records each list request
 * body. replies and shows read the result back from the list and the view tree.
 */
package com.garnomex.biz.item.comment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
import com.garnomex.design.toast.MyToast;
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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older reply page of one comment, opened by its start (comment, work and authors): it shows the comment with
 * its reply count and lists the replies from a local server; going back hands the comment with its latest replies
 * to its caller; a deleted comment shows as such.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DetailCommentActivityTest {
    private LocalServer server;
    /**
     * URL-decoded bodies of the reply-list requests, in arrival order.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    /**
     * The server starts before the activity is built, so the screen's first requests find it.
     */
    private DetailCommentActivity open(String detailAnswer) throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/reply/getonereplydata")) {
                return detailAnswer;
            }
            if (path.startsWith("/apiv2/item/comment/commentlist")) {
                bodies.add(URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
                return "{\"status\":1,\"data\":[{\"id\":\"r1\",\"uid\":\"9\",\"uname\":\"Ben\",\"content\":\"Agreed\"},"
                        + "{\"id\":\"r2\",\"uid\":\"7\",\"uname\":\"Cy\",\"content\":\"Thanks\"}]}";
            }
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Comment c1 by uid 8, false, 3, on note 4001 whose author is uid 7. The 3 comes back as
        // "valuetwo" when the screen closes.
        DetailCommentActivity.start(from, "c1", "8", false, 3, "4001", "note", "7");
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(DetailCommentActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Rows that are replies: the adapter count minus header and footer views, or 0 before an
     * adapter is set.
     */
    private static int replies(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * A depth-first search for a shown TextView whose text contains the given text. isShown keeps
     * hidden views from counting.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheCommentListsItsRepliesAndHandsThemBack() throws Exception {
        DetailCommentActivity activity = open("{\"status\":1,\"data\":{\"id\":\"c1\",\"uid\":\"8\",\"uname\":\"Aki\","
                + "\"content\":\"Nice work\",\"comments_count\":4,\"post\":{\"uid\":\"7\"}}}");
        ListView list = ((SmartRefreshListView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();
        TextView title = activity.findViewById(R.id.base_action_bar_title);
        LocalServer.await(() -> replies(list) == 2);
        LocalServer.settle();

        // The title follows comments_count 4 from the head answer, not the two listed replies.
        assertEquals("4 replies", title.getText().toString());
        assertEquals(2, replies(list));
        assertTrue(bodies.get(0).contains("\"reply_id\":\"c1\""));
        assertTrue(shows(activity.getWindow().getDecorView(), "Agreed"));

        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        DetailComment comment = (DetailComment) result.getSerializableExtra("valueone");
        assertEquals("c1", comment.getId());
        // The handed-back comment carries the two replies the screen loaded.
        assertEquals(2, comment.getComments().size());
        assertEquals(3, result.getIntExtra("valuetwo", -1));
    }

    @Test
    public void aDeletedCommentSaysSo() throws Exception {
        // Status 130 with string data in place of a comment.
        DetailCommentActivity activity = open("{\"status\":130,\"data\":\"gone\"}");
        String deleted = activity.getString(R.string.comment_has_been_delete);
        LocalServer.await(() -> shows(activity.getWindow().getDecorView(), deleted));
        assertTrue(shows(activity.getWindow().getDecorView(), deleted));
    }
}
