/*
 * Exercises NovelDetailActivity through a shared openPost helper. The helper starts a LocalServer,
 * initialises App and BCYCaller, signs in user 7 and builds the activity from an Intent filled by
 * DetailTypeHelper.writeToIntent. The server records every request as its path plus decoded body,
 * and answers the chapter, reply and follow paths. One test reads the list contents and the like
 * label before and after a click. The other calls toggleFollowAuthor(false) directly and checks
 * the follow request it produces. CHAPTER and COMMENTS are shared constants, so both tests load
 * the same post.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.helper.detail.DetailTypeHelper;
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
 * The older novel page, handed its post ("detailtype"): it asks for the chapter, shows it with its writer and its
 * comments, and the like button likes the chapter and then shows the new count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NovelDetailActivityTest {
    /**
     * ding_num 4 with have_ding false yields the "Like 4" label asserted later; after a like the
     * label becomes "Liked 5".
     */
    static final String CHAPTER = "{\"status\":1,\"data\":{\"wp_id\":\"12\",\"rp_id\":\"345\",\"uid\":\"3\",\"title\":\"Night Train\","
            + "\"content\":\"The train left at dawn.\",\"ding_num\":\"4\",\"reply_count\":\"2\",\"have_ding\":false,"
            + "\"profile\":{\"uid\":\"3\",\"uname\":\"Mika\"}}}";
    /**
     * Two comments, one by the writer (uid 3) and one by Ren, whose text the test later reads from
     * list position 3.
     */
    static final String COMMENTS = "{\"status\":1,\"data\":[{\"id\":\"1\",\"uid\":\"3\",\"uname\":\"Mika\",\"content\":\"Thanks!\"},"
            + "{\"id\":\"2\",\"uid\":\"8\",\"uname\":\"Ren\",\"content\":\"Lovely chapter\"}]}";

    private LocalServer server;

    @After
    public void tearDown() {
        // Closes the server that openPost stored; each test calls openPost once, so there is one
        // server per test.
        server.close();
    }

    /** Opens post 345 for signed-in user 7; the local server answers as the site does and keeps what it was sent. */
    private NovelDetailActivity openPost(List<String> sent) throws Exception {
        // Started before the activity exists, so the requests the activity sends during setup find
        // it listening.
        server = LocalServer.start((path, body) -> {
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/api/novel/getNovelDetail":
                    return CHAPTER;
                case "/apiv2/item/reply/getreply":
                    return COMMENTS;
                case "/apiv2/user/follow":
                    // Follow answers with an empty data string; only the request itself is
                    // checked.
                    return "{\"status\":1,\"data\":\"\"}";
                default:
                    return null;
            }
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
        LocalServer.signIn(7);

        DetailType post = new DetailType();
        post.setWp_id("12");
        post.setRp_id("345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class);
        // The helper writes the post into the Intent under whatever key it uses, so the activity
        // reads it back the same way.
        DetailTypeHelper.writeToIntent(intent, post);
        return Robolectric.buildActivity(NovelDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheChapterAndItsCommentsAndLikesIt() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        NovelDetailActivity activity = openPost(sent);
        ListView list = activity.findViewById(R.id.listview_novel_detail);
        // Four rows in all, two of them comments; the wait keeps the view checks from running
        // before both responses are in.
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/api/novel/getNovelDetail?")
                && s.contains("wp_id=12") && s.contains("rp_id=345")));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Night Train", ((TextView) activity.findViewById(R.id.novel_content_title)).getText().toString());
        assertEquals("The train left at dawn.", ((TextView) activity.findViewById(R.id.novel_content_text)).getText().toString());
        assertEquals("Mika", ((TextView) activity.findViewById(R.id.novel_head_uname)).getText().toString());
        // getView with a null convertView builds a fresh row for position 3, the last one, which
        // holds the second comment.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Lovely chapter", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        TextView ding = activity.findViewById(R.id.novel_bottom_ding);
        // Before the click the label is "Like" plus ding_num; after it, "Liked" plus ding_num + 1,
        // so 4 becomes 5.
        assertEquals("Like 4", ding.getText().toString());
        ding.performClick();
        LocalServer.await(() -> "Liked 5".equals(ding.getText().toString()));
        assertEquals("Liked 5", ding.getText().toString());
        // The like's item_id is the rp_id 345, not the wp_id 12.
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/apiv2/item/like/do?") && s.contains("item_id=345")));
    }

    @Test
    public void unfollowingTheWriterSendsAnUnfollow() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        NovelDetailActivity activity = openPost(sent);
        TextView uname = activity.findViewById(R.id.novel_head_uname);
        // Waiting for the writer's name means the detail, and with it the writer's uid 3, has
        // loaded before following is toggled.
        LocalServer.await(() -> "Mika".equals(uname.getText().toString()));

        // false asks for an unfollow: the request must carry uid=3 from the profile and
        // type=unfollow.
        activity.toggleFollowAuthor(false);
        LocalServer.await(() -> sent.stream().anyMatch(s -> s.startsWith("/apiv2/user/follow?")));
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/apiv2/user/follow?")
                && s.contains("uid=3") && s.contains("type=unfollow")));
    }
}
