package com.garnomex.biz.item.base;

import static com.garnomex.app.FirstStart.clickable;
import static com.garnomex.app.FirstStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.list.block.BlockManager;
import com.garnomex.app.FirstStart;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.article.view.ArticleDetailActivity;
import com.garnomex.biz.item.detail.view.NoteDetailActivity;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

/**
 * The home feed as a person meets it after the first start's consent: a tap on a card's comment count opens the
 * note's detail (the feed hands the item's type and id to the item service), which shows the note from the server;
 * a tap on an article card's title opens the article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ItemServiceImplTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    /** Starts the app on a server that answers the home feed with the given items and the detail with the given item. */
    private Activity startWithFeed(String items, String detail) throws Exception {
        // a start in a new process: no feed blocks cached by an earlier test's screens (their views stay in those screens)
        BlockManager.clearAll();
        server = LocalServer.start((path, body) -> path.equals("/apiv2/channel/hyperfeed") ? "{\"status\":1,\"data\":{\"data\":" + items + "}}"
                : path.equals("/apiv2/item/detailv2") ? "{\"status\":1,\"data\":" + detail + "}" : "{\"status\":1,\"data\":{}}");
        // a first start: no consent recorded yet; Agree on the consent
        return FirstStart.agree();
    }

    @Test
    public void aFeedCardOpensTheNoteDetail() throws Exception {
        Activity activity = startWithFeed("[{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"7001\",\"type\":\"note\",\"uid\":\"11\","
                        + "\"uname\":\"Kiri\",\"plain\":\"Lanterns by the river\",\"reply_count\":1}}]",
                "{\"item_id\":\"7001\",\"type\":\"note\",\"status\":1,\"visible_status\":1,\"ctime\":\"1700000000\","
                        + "\"plain\":\"Lanterns by the river\",\"multi\":[],\"profile\":{\"uid\":\"11\",\"uname\":\"Kiri\"}}");

        View comments = waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.feed_list);
            return list != null && list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.feed_comment_rly) : null;
        });
        comments.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens a screen", detail);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity note = Robolectric.buildActivity(NoteDetailActivity.class, detail).setup().get();
        assertNotNull("the note's text shows", waitFor(() -> find(note.getWindow().getDecorView(), "Lanterns by the river")));
    }

    @Test
    public void anArticleCardsTitleOpensTheArticle() throws Exception {
        Activity activity = startWithFeed("[{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"7002\",\"type\":\"article\",\"uid\":\"12\","
                + "\"uname\":\"Sora\",\"title\":\"Paper cranes\",\"content\":\"How to fold them\"}}]", "{}");

        clickable(waitFor(() -> find(activity.getWindow().getDecorView(), "Paper cranes"))).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens a screen", detail);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    private static View waitFor(Supplier<View> view) throws InterruptedException {
        View[] found = new View[1];
        LocalServer.await(() -> (found[0] = view.get()) != null);
        assertTrue("nothing showed within 20 s", found[0] != null);
        return found[0];
    }
}
