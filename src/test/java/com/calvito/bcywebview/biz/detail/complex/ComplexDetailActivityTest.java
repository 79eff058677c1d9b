/*
 * Drives the complex detail activity under Robolectric against a local server. The server's
 * handler records each request as its path plus its decoded body, and answers three API paths with
 * canned JSON. The activity is launched with a DetailType that holds only an item id. The test
 * waits for four list rows and forces a layout so the rows can be read. It then checks the detail
 * request, the bottom bar and the author name, and finally clicks like and waits for the count to
 * rise from 5 to 6.
 */
package com.calvito.bcywebview.biz.detail.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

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
 * The older mixed detail screen, opened on an item: it asks the item and then its comments, shows the item's text
 * above the comment count and the two comments, and its bars show the author and the counts; its like button
 * likes the item and shows the new count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ComplexDetailActivityTest {

    @Test
    public void showsTheItemWithItsCommentsAndLikesIt() throws Exception {
        // The handler may add entries while the test streams over them, so a copy-on-write list
        // lets each stream iterate a snapshot without a ConcurrentModificationException.
        List<String> asked = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Decoding the body lets the asserts match plain text such as item_id=4242 rather than
            // its percent-encoded form.
            asked.add(path + "?" + URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            switch (path) {
                case "/apiv2/item/detail":
                    // reply_count 2 feeds the "2 comments" header and the bottom bar count;
                    // like_count 5 is the base that the like click is expected to raise to 6.
                    return "{\"status\":1,\"data\":{\"item_id\":\"4242\",\"uid\":\"7\",\"type\":\"note\",\"title\":\"Autumn set\","
                            + "\"plain\":\"Shot in the park\",\"reply_count\":2,\"like_count\":5,"
                            + "\"profile\":{\"uid\":\"7\",\"uname\":\"Aki\",\"followstate\":\"unfollow\"}}}";
                case "/apiv2/item/reply/getreply":
                    // Two comments, the second flagged is_end, become rows 2 and 3; with the item
                    // text row and the count header, the adapter reaches the four rows awaited
                    // below.
                    return "{\"status\":1,\"data\":[{\"id\":\"c1\",\"uname\":\"Ben\",\"content\":\"Lovely light\"},"
                            + "{\"id\":\"c2\",\"uname\":\"Cy\",\"content\":\"Where is this?\",\"is_end\":true}]}";
                case "/apiv2/item/like/do":
                    return "{\"status\":1,\"data\":\"\"}";
                default:
                    // Any other path gets a status-1 reply with an empty data object.
                    return "{\"status\":1,\"data\":{}}";
            }
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            MyToast.init(app);
            // Gives nativeLibraryDir an existing directory before Fresco is initialized on the
            // next line.
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(app);
            DetailType item = new DetailType();
            item.setItem_id("4242");
            // Only the id is set; the title, counts and profile all come from the detail reply.
            Intent intent = new Intent(app, ComplexDetailActivity.class).putExtra("detailtype", item);
            ComplexDetailActivity activity = Robolectric.buildActivity(ComplexDetailActivity.class, intent).setup().get();

            RecyclerView list = activity.findViewById(R.id.main_rv);
            // Rows arrive after both requests answer, so waiting for exactly four avoids reading a
            // partly filled list.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
            // Measuring and laying out at 1080 by 4000 binds view holders for all four rows, so
            // text() below can find them by adapter position.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            assertEquals("Shot in the park", text(list, 0, R.id.tv_content));
            assertEquals("2 comments", text(list, 1, R.id.tv_title));
            assertEquals("Lovely light", text(list, 2, R.id.tv_content));
            assertEquals("Where is this?", text(list, 3, R.id.tv_content));
            // The detail request must carry the id taken from the intent's DetailType.
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/detail?") && a.contains("item_id=4242")));
            View bottom = activity.findViewById(R.id.rl_bottom);
            assertEquals("2", ((TextView) bottom.findViewById(R.id.tv_comment_num)).getText().toString());
            assertEquals("Aki", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());

            // The like control is a TextView whose text is the like count.
            TextView like = bottom.findViewById(R.id.iv_like);
            like.performClick();
            // The new count appears only after the like request answers, so the test waits for it
            // before asserting.
            LocalServer.await(() -> "6".contentEquals(like.getText()));
            assertEquals("6", like.getText().toString());
            assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/apiv2/item/like/do?")));
        }
    }

    /**
     * Reads the text of the given view inside the row at position; if that row is not laid out,
     * findViewHolderForAdapterPosition returns null and this throws NullPointerException.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
