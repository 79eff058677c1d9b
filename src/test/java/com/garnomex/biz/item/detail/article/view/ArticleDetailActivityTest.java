package com.garnomex.biz.item.detail.article.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.sharedialog.ShareMenuDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The article page, opened as the item navigator opens an article (start with the item id and type): it shows the
 * article's title and text from the item detail on a local server, with its author, comment count, comments, comment
 * bar and share panel; the bar's like likes it; a failed load shows the retry state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ArticleDetailActivityTest {
    private LocalServer server;
    private volatile String answer;
    private final List<String> likes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/item/reply/getreply")) {
                return "{\"status\":1,\"data\":[{\"reply_id\":\"1\",\"content\":\"Lovely lanterns\",\"uid\":\"8\",\"uname\":\"Kai\"}]}";
            }
            if (path.startsWith("/apiv2/item/like/")) {
                likes.add(path);
            }
            return path.startsWith("/apiv2/item/detailv2") ? answer : null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private ArticleDetailActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailActivity.start(from, "501", "article", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsTheAuthorCountsCommentsBarAndShareAndTheBarLikes() throws Exception {
        answer = "{\"status\":1,\"data\":{\"item_id\":\"501\",\"type\":\"article\",\"status\":1,\"visible_status\":1,"
                + "\"title\":\"Night market\",\"plain\":\"Lanterns\",\"uid\":\"9\",\"like_count\":9,\"reply_count\":1,\"favor_num\":3,"
                + "\"profile\":{\"uid\":\"9\",\"uname\":\"Mira\",\"avatar\":\"\",\"followstate\":\"unfollow\"}}}";
        LocalServer.signIn(5);
        ArticleDetailActivity activity = open();
        RecyclerView comments = activity.findViewById(R.id.article_detail_comment_recycler_view);
        LocalServer.await(() -> "9".equals(text(activity, R.id.tv_praise)) && activity.findViewById(R.id.user_title) != null
                && comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0);

        assertEquals("Mira", text(activity, R.id.user_title));
        assertEquals(activity.getString(R.string.comment_with_num, "1"), text(activity, R.id.article_middle_comment_count));
        assertEquals("1", text(activity, R.id.tv_comment));
        assertEquals("3", text(activity, R.id.tv_collect));
        // the comment rows inflate off the main thread
        ArrayList<View> shown = new ArrayList<>();
        LocalServer.await(() -> {
            comments.measure(0, 0);
            comments.layout(0, 0, 1080, 1920);
            shown.clear();
            comments.findViewsWithText(shown, "Lovely lanterns", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        assertEquals(1, shown.size());

        activity.findViewById(R.id.article_detail_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareMenuDialog);
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.praise_click_container).performClick();
        LocalServer.await(() -> "10".equals(text(activity, R.id.tv_praise)));
        assertEquals("[/apiv2/item/like/do]", likes.toString());
        assertEquals("10", text(activity, R.id.tv_praise));
    }

    private static void waitForState(BcyProgress progress, ProgressState state) throws InterruptedException {
        LocalServer.await(() -> progress.getState() == state);
    }

    @Test
    public void showsTheArticleOrTheRetryState() throws Exception {
        answer = "{\"status\":1,\"data\":{\"item_id\":\"501\",\"type\":\"article\",\"status\":1,\"title\":\"Night market\","
                + "\"content\":\"<p>Lanterns <b>everywhere</b></p>\"}}";
        ArticleDetailActivity activity = open();
        BcyProgress progress = activity.findViewById(R.id.common_progress);
        waitForState(progress, ProgressState.DONE);
        assertEquals("Night market", ((TextView) activity.findViewById(R.id.article_detail_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.article_detail_content)).getText().toString().contains("Lanterns everywhere"));

        answer = "{\"status\":4001,\"message\":\"gone\"}";
        ArticleDetailActivity failed = open();
        BcyProgress failedProgress = failed.findViewById(R.id.common_progress);
        waitForState(failedProgress, ProgressState.FAIL);
        assertEquals(ProgressState.FAIL, failedProgress.getState());
        assertEquals("", ((TextView) failed.findViewById(R.id.article_detail_title)).getText().toString());
    }
}
