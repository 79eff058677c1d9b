package com.garnomex.biz.item.detail.article.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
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

/**
 * The article page, opened as the item navigator opens an article (start with the item id and type): it shows the
 * article's title and text from the item detail on a local server; a failed load shows the retry state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ArticleDetailActivityTest {
    private LocalServer server;
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/item/detailv2")) {
                return null;
            }
            return answer;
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

    private static void waitForState(BcyProgress progress, ProgressState state) throws InterruptedException {
        LocalServer.await(() -> progress.getState() == state);
    }

    @Test
    public void showsTheArticleOrTheRetryState() throws Exception {
        answer = "{\"status\":1,\"data\":{\"item_id\":\"501\",\"type\":\"article\",\"title\":\"Night market\","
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
