/*
 * Runs WorkDetailActivity against a local server that each test starts with its own handler, so
 * the chapter, reply and charge-rank answers differ per case. openChapter initializes App and
 * BCYCaller, signs in user 7 and launches chapter 501 of work 11. It has to be called after the
 * test's server is started, and tearDown signs out and closes that server. The cases are a full
 * page with comments and a like, a page whose reply request fails, and a followers-only answer
 * whose prompt follows the author.
 */
package com.calvito.bcywebview.biz.detail;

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
 * The older novel chapter screen, opened with the chapter's DetailType ("detailtype"): it asks for the chapter,
 * shows its title, author and text with its first comments, and its like button likes the chapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WorkDetailActivityTest {
    private LocalServer server;

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    /** Opens chapter 501 of work 11 for signed-in user 7, as its callers do, against the local server. */
    private static WorkDetailActivity openChapter() {
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        LocalServer.signIn(7);

        DetailType chapter = new DetailType();
        // Only wp_id and rp_id are set; the detail request is checked for both.
        chapter.setWp_id("11");
        chapter.setRp_id("501");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity.class)
                .putExtra("detailtype", chapter);
        return Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheChapterWithItsCommentsAndLikesIt() throws Exception {
        // Each entry is path?decodedBody, so checks can match on the path prefix and the parameter
        // text; copy-on-write because the handler adds while the test streams over it.
        List<String> sent = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/api/novel/getNovelDetail":
                    // reply_count 2 matches the two replies the getreply answer below holds.
                    return "{\"status\":1,\"data\":{\"rp_id\":\"501\",\"wp_id\":\"11\",\"uid\":\"3\",\"title\":\"Night Train\","
                            + "\"content\":\"It was late.\",\"intro\":\"A ride\",\"ctime\":\"1600000000\",\"reply_count\":\"2\","
                            + "\"ding_num\":\"5\",\"have_ding\":false,\"have_tuijian\":\"false\","
                            + "\"profile\":{\"uid\":\"3\",\"uname\":\"Mika\",\"avatar\":\"\",\"followstate\":\"unfollow\"},"
                            + "\"properties\":{\"forbidden_right_click\":false,\"character\":[{\"role_name\":\"Aki\"}]}}}";
                case "/apiv2/item/reply/getreply":
                    return "{\"status\":1,\"data\":[{\"id\":\"1\",\"uid\":\"8\",\"uname\":\"Ren\",\"content\":\"Lovely\",\"like_count\":2},"
                            + "{\"id\":\"2\",\"uid\":\"9\",\"uname\":\"Sae\",\"content\":\"More please\",\"like_count\":0}]}";
                // The charge rank is requested as well and gets an empty list.
                case "/api/charge/loadRank":
                    return "{\"status\":1,\"data\":[]}";
                default:
                    // Other paths get null.
                    return null;
            }
        });
        // The server is started before the screen opens, so the requests made while the screen
        // starts up reach this handler.
        WorkDetailActivity activity = openChapter();
        LinearLayout comments = activity.findViewById(R.id.work_comment_list);
        // two comment rows and the list's foot
        LocalServer.await(() -> comments.getChildCount() == 3);
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/novel/getNovelDetail?")
                && s.contains("rp_id=501") && s.contains("wp_id=11")));
        assertEquals("Night Train", ((TextView) activity.findViewById(R.id.tv_work_title)).getText().toString());
        assertEquals("Mika", ((TextView) activity.findViewById(R.id.detail_name_tv)).getText().toString());
        // Trimmed before comparing, so only the chapter text itself is checked.
        assertEquals("It was late.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString().trim());
        assertEquals("Lovely", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
        assertEquals("More please", ((TextView) comments.getChildAt(1).findViewById(R.id.comment_content)).getText().toString());
        // With the chapter and comments shown, the loading view must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());

        // The like goes out with the chapter's rp_id, 501, as item_id.
        activity.findViewById(R.id.iv_like).performClick();
        // The like request can arrive after the click returns, so the wait comes before its
        // parameters are checked.
        LocalServer.await(() -> sent.stream().anyMatch(s -> s.startsWith("/apiv2/item/like/do?")));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/apiv2/item/like/do?") && s.contains("item_id=501")));
    }

    @Test
    public void theChapterShowsWhenItsCommentsDoNotCome() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            // Only paths are recorded here, because the wait below just needs to see that replies
            // were asked for.
            sent.add(path);
            switch (path) {
                case "/api/novel/getNovelDetail":
                    return "{\"status\":1,\"data\":{\"rp_id\":\"501\",\"wp_id\":\"11\",\"uid\":\"3\",\"title\":\"Night Train\","
                            + "\"content\":\"It was late.\",\"intro\":\"A ride\",\"ctime\":\"1600000000\",\"reply_count\":\"0\","
                            + "\"ding_num\":\"5\",\"have_ding\":false,\"have_tuijian\":\"false\","
                            + "\"profile\":{\"uid\":\"3\",\"uname\":\"Mika\",\"avatar\":\"\",\"followstate\":\"unfollow\"},"
                            + "\"properties\":{\"forbidden_right_click\":false,\"character\":[{\"role_name\":\"Aki\"}]}}}";
                case "/apiv2/item/reply/getreply":
                    // Status 0 with a plain string: the reply request fails although the chapter
                    // loaded.
                    return "{\"status\":0,\"data\":\"busy\"}";
                case "/api/charge/loadRank":
                    return "{\"status\":1,\"data\":[]}";
                default:
                    return null;
            }
        });
        WorkDetailActivity activity = openChapter();
        LocalServer.await(() -> sent.contains("/apiv2/item/reply/getreply"));
        // Lets the failed reply answer be handled before the views are read.
        LocalServer.settle();
        assertEquals("It was late.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString().trim());
        // the chapter is there, so the loading view is gone even though no comments came
        assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());
    }

    @Test
    public void theFollowersOnlyPromptFollowsTheAuthor() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/api/novel/getNovelDetail":
                    // Status 4010 with nested data that holds a message and the author's profile
                    // instead of a chapter.
                    return "{\"status\":4010,\"data\":{\"data\":\"Followers only\",\"ctime\":\"1600000000\","
                            + "\"profile\":{\"uid\":\"3\",\"uname\":\"Mika\",\"avatar\":\"\"}}}";
                case "/apiv2/user/follow":
                    return "{\"status\":1,\"data\":\"\"}";
                default:
                    return null;
            }
        });
        WorkDetailActivity activity = openChapter();
        View prompt = activity.findViewById(R.id.tv_setfans);
        // The followers-only prompt becomes visible once the 4010 answer is handled.
        LocalServer.await(() -> prompt.isShown());
        assertEquals("Mika", ((TextView) activity.findViewById(R.id.detail_name_tv)).getText().toString());

        // the first answer held no chapter: the author comes from its profile
        prompt.performClick();
        LocalServer.await(() -> sent.stream().anyMatch(s -> s.startsWith("/apiv2/user/follow?")));
        // The follow request names the profile's uid 3 with type dofollow.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/apiv2/user/follow?")
                && s.contains("uid=3") && s.contains("type=dofollow")));
    }
}
