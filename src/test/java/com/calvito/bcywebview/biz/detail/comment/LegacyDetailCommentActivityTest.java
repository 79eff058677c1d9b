/*
 * Tests DetailCommentActivity launched as its callers do: launchForResult is called on a bare host
 * activity, and the intent it starts is used to build the page. Each test starts its own local
 * server for the comment's detail path and reply-list path. It then initializes App, KV,
 * BCYCaller, MyToast and Fresco before the page is created, and tearDown closes the server. The
 * first test checks the title count, the reply-list request, the comment bar opening EditActivity
 * and the comment handed back on back press. The second fails both first answers and retries
 * through the page's failed view.
 */
package com.calvito.bcywebview.biz.detail.comment;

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

import com.calvito.bcywebview.biz.detail.EditActivity;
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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The legacy reply page of one comment, opened for a result as its launch puts it: it shows the comment's reply
 * count and its replies from the server, its comment bar opens the reply editor on that comment, and going back
 * hands the comment with its replies to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyDetailCommentActivityTest {
    /**
     * Set by each test and closed in tearDown.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheRepliesOpensTheEditorAndHandsTheCommentBack() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/item/reply/getonereplydata")) {
                // comments_count 4 drives the title, while the list answer below holds only two
                // replies.
                return "{\"status\":1,\"data\":{\"id\":\"c1\",\"uid\":\"8\",\"uname\":\"Aki\",\"content\":\"Nice work\","
                        + "\"comments_count\":4,\"post\":{\"uid\":\"7\"}}}";
            }
            if (path.equals("/apiv2/item/comment/commentlist")) {
                // Only reply-list bodies are recorded, decoded, for the check on reply_id and
                // item_id.
                asked.add(URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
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
        // Given an existing directory before Fresco is initialized.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // A plain Activity stands as the caller, so its shadow records the intent launchForResult
        // starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments c1 and 4001 reappear in the reply-list request as reply_id and item_id.
        DetailCommentActivity.launchForResult(from, "c1", "8", false, 3, "4001", "note", "7");
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Built from the intent launchForResult produced, so the page's extras are those of a real
        // launch.
        DetailCommentActivity activity = Robolectric.buildActivity(DetailCommentActivity.class, intent).setup().get();

        ListView list = ((SmartRefreshListView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();
        // Two rows once headers and footers are subtracted, one per reply in the answer.
        LocalServer.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The title shows comments_count, 4, not the two rows loaded.
        assertEquals("4 replies", ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
        assertTrue(asked.get(0), asked.get(0).contains("\"reply_id\":\"c1\"") && asked.get(0).contains("\"item_id\":\"4001\""));

        // the bar's layout inflates off the main thread
        LocalServer.await(() -> activity.findViewById(R.id.comment_bar).findViewById(com.garnomex.commbizwidget.R.id.tv_comment_guide) != null);
        // Tapping the guide opens EditActivity for comment c1.
        activity.findViewById(R.id.comment_bar).findViewById(com.garnomex.commbizwidget.R.id.tv_comment_guide).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("c1", editor.getStringExtra("comment_id"));

        // Back press sets the result, carrying comment c1 under valueone with its two loaded
        // replies.
        activity.onBackPressed();
        DetailComment comment = (DetailComment) shadowOf(activity).getResultIntent().getSerializableExtra("valueone");
        assertEquals("c1", comment.getId());
        assertEquals(2, comment.getComments().size());
    }

    @Test
    public void retryAfterAFailedLoadShowsTheReplies() throws Exception {
        AtomicInteger detailAsked = new AtomicInteger();
        AtomicInteger pagesAsked = new AtomicInteger();
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/item/reply/getonereplydata")) {
                // The first detail request fails with status 0; later ones succeed.
                if (detailAsked.incrementAndGet() == 1) {
                    return "{\"status\":0,\"data\":\"busy\"}";
                }
                return "{\"status\":1,\"data\":{\"id\":\"c1\",\"uid\":\"8\",\"uname\":\"Aki\",\"content\":\"Nice work\","
                        + "\"comments_count\":2,\"post\":{\"uid\":\"7\"}}}";
            }
            if (path.equals("/apiv2/item/comment/commentlist")) {
                // Likewise for the reply list: the first answer fails and the retry gets two
                // replies.
                if (pagesAsked.incrementAndGet() == 1) {
                    return "{\"status\":0,\"data\":\"busy\"}";
                }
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
        DetailCommentActivity.launchForResult(from, "c1", "8", false, 3, "4001", "note", "7");
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        DetailCommentActivity activity = Robolectric.buildActivity(DetailCommentActivity.class, intent).setup().get();

        // both first answers fail: the page shows its failed view, which a tap retries
        ViewGroup progress = activity.findViewById(R.id.common_progress);
        // Waits for exactly one request of each kind and a visible, clickable child in the
        // progress view.
        LocalServer.await(() -> detailAsked.get() == 1 && pagesAsked.get() == 1 && failedView(progress) != null);
        // Lets the failed state finish being handled before the tap.
        LocalServer.settle();
        failedView(progress).performClick();

        ListView list = ((SmartRefreshListView) activity.findViewById(R.id.refresh_lv)).getRefreshableView();
        LocalServer.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Exactly two list requests: the failed one and the retry.
        assertEquals(2, pagesAsked.get());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /**
     * Returns the first visible child that has a click listener while the progress view is
     * visible, or null otherwise; the test taps that child as the retry.
     */
    private static View failedView(ViewGroup progress) {
        if (progress.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < progress.getChildCount(); i++) {
            View child = progress.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.hasOnClickListeners()) {
                return child;
            }
        }
        return null;
    }
}
