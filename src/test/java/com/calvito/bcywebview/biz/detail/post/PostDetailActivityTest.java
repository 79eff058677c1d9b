/*
 * Opens PostDetailActivityWeb from a /group/55/987 link, with the LocalServer held in
 * try-with-resources so it is closed even when an assertion fails. The handler logs each request
 * as its path plus decoded body. It answers the item-detail and reply paths, and sends a success
 * with empty data for every other path. Before the activity is built, the test initialises App,
 * KV, MyToast and Fresco. The checks then cover the detail request, the RecyclerView item count,
 * the title, the right action button, and the Intent started by a tap on the info line.
 */
package com.calvito.bcywebview.biz.detail.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.webdetail.PostDetailActivityWeb;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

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
 * A group post, opened from its web link (/group/<gid>/<post id>): it asks the post, shows it with its two
 * comments and its group's name and answer count in the bar's info line, which opens the group's question page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostDetailActivityTest {

    @Test
    public void showsThePostOfItsLinkWithItsGroupAndOpensTheGroup() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Logged as path?body so item_id=987 can be found by substring.
            asked.add(path + "?" + URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            switch (path) {
                case "/apiv2/item/detail":
                    // The gid 55 and the group's name feed the title and the group Intent checked
                    // below; reply_count 2 matches the two replies served next.
                    return "{\"status\":1,\"data\":{\"item_id\":\"987\",\"uid\":\"7\",\"gid\":\"55\",\"type\":\"ganswer\","
                            + "\"plain\":\"Try the north gate\",\"reply_count\":2,"
                            + "\"group\":{\"name\":\"Best spots?\",\"post_num\":\"12\"},\"profile\":{\"uid\":\"7\",\"uname\":\"Aki\"}}}";
                case "/apiv2/item/reply/getreply":
                    return "{\"status\":1,\"data\":[{\"id\":\"c1\",\"uname\":\"Ben\",\"content\":\"Thanks\"},"
                            + "{\"id\":\"c2\",\"uname\":\"Cy\",\"content\":\"Went there\",\"is_end\":true}]}";
                default:
                    // Unlike the novel tests, an unknown path gets a success with empty data
                    // rather than null.
                    return "{\"status\":1,\"data\":{}}";
            }
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            MyToast.init(app);
            // Gives nativeLibraryDir an existing directory before Fresco.initialize runs on the
            // next line.
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(app);
            // Only the link is passed, so the activity must take gid 55 and post id 987 from the
            // path segments.
            Intent intent = new Intent(app, PostDetailActivityWeb.class).setData(Uri.parse("https://app.example/group/55/987"));
            PostDetailActivityWeb activity = Robolectric.buildActivity(PostDetailActivityWeb.class, intent).setup().get();

            RecyclerView list = activity.findViewById(R.id.main_rv);
            // The total of four comes from the post and its two replies; the test fixes only the
            // total.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/detail?") && a.contains("item_id=987")));
            assertEquals("Best spots?", ((TextView) activity.findViewById(R.id.post_title)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_actionbar_right_action).getVisibility());

            activity.findViewById(R.id.info_line).performClick();
            // getNextStartedActivity returns the Intent the tap launched, or null if none was
            // started, in which case getComponent fails the test.
            Intent group = shadowOf(activity).getNextStartedActivity();
            assertEquals(GroupAskDetailActivity.class.getName(), group.getComponent().getClassName());
            assertEquals("55", group.getStringExtra("gid"));
        }
    }
}
