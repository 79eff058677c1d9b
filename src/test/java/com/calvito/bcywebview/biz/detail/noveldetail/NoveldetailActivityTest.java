/*
 * Drives NoveldetailActivity under Robolectric against a LocalServer whose handler records each
 * request as its path plus decoded body, and answers the chapter-detail and reply paths with
 * canned JSON. The test starts the server, initialises App and BCYCaller, and signs in user 7
 * before building the activity from an Intent that carries a DetailType. This order means the
 * server is already listening when the activity sends its first requests. The assertions read the
 * recorded requests and the inflated views. The like click is checked only through the request it
 * sends. tearDown signs out and closes the server that the test stored in the shared field.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older novel chapter screen of adapters, opened with the chapter's DetailType ("detailtype"): it asks for the
 * chapter, shows its title, author and text with its first comments, and its bottom bar's like likes the chapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NoveldetailActivityTest {
    private LocalServer server;

    @After
    public void tearDown() {
        // Undoes the signIn(7) made in the test before the server is closed.
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsTheChapterWithItsCommentsAndLikesIt() throws Exception {
        // A copy-on-write list lets the server handler append while the test thread streams over
        // it, without a ConcurrentModificationException.
        List<String> sent = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            // Each entry reads as the path, a '?', then the URL-decoded form body, so the chapter
            // request can be matched by substrings such as rp_id=601 and wp_id=12.
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/api/novel/detail":
                    return "{\"status\":1,\"data\":{\"rp_id\":\"601\",\"wp_id\":\"12\",\"uid\":\"3\",\"title\":\"Harbour Lights\","
                            + "\"content\":\"The ferry was gone.\",\"ctime\":\"1600000000\",\"reply_count\":\"2\","
                            + "\"ding_num\":\"4\",\"have_ding\":false,\"have_tuijian\":\"false\","
                            + "\"profile\":{\"uid\":\"3\",\"uname\":\"Mika\",\"avatar\":\"\",\"followstate\":\"unfollow\"},"
                            + "\"properties\":{\"forbidden_right_click\":false,\"character\":[]}}}";
                case "/apiv2/item/reply/getreply":
                    return "{\"status\":1,\"data\":[{\"id\":\"1\",\"uid\":\"8\",\"uname\":\"Ren\",\"content\":\"Lovely\",\"like_count\":2},"
                            + "{\"id\":\"2\",\"uid\":\"9\",\"uname\":\"Sae\",\"content\":\"More please\",\"like_count\":0}]}";
                // Any other path gets null; what the activity does with that is not asserted here.
                default:
                    return null;
            }
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        // The text -> text argument hands its input back unchanged.
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        LocalServer.signIn(7);

        // Only wp_id 12 and rp_id 601 are set; both must reappear in the detail request, and 601
        // again later as the like's item_id.
        DetailType chapter = new DetailType();
        chapter.setWp_id("12");
        chapter.setRp_id("601");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoveldetailActivity.class)
                .putExtra("detailtype", chapter);
        NoveldetailActivity activity = Robolectric.buildActivity(NoveldetailActivity.class, intent).setup().get();
        LinearLayout comments = activity.findViewById(R.id.work_comment_list);
        // Two comment rows mean both responses were parsed and shown, so the text assertions below
        // do not run ahead of the network.
        LocalServer.await(() -> comments.getChildCount() == 2);
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/novel/detail?")
                && s.contains("rp_id=601") && s.contains("wp_id=12")));
        assertEquals("Harbour Lights", ((TextView) activity.findViewById(R.id.tv_work_title)).getText().toString());
        assertEquals("Mika", ((TextView) activity.findViewById(R.id.detail_name_tv)).getText().toString());
        // trim() lets the match ignore any whitespace around the shown content.
        assertEquals("The ferry was gone.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString().trim());
        assertEquals("Lovely", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
        assertEquals("More please", ((TextView) comments.getChildAt(1).findViewById(R.id.comment_content)).getText().toString());
        // Once loading is done, the progress bar must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());

        // The like is awaited on the recorded requests, not on a view change, because the check is
        // that item_id=601 was sent.
        activity.findViewById(R.id.iv_like).performClick();
        LocalServer.await(() -> sent.stream().anyMatch(s -> s.startsWith("/apiv2/item/like/do?")));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/apiv2/item/like/do?") && s.contains("item_id=601")));
    }
}
