/*
 * Checks the liked-by list: a stub answers the like-userinfo path with two users.
 * FavorListActivity is started for item "77" and replayed through Robolectric, and the test waits
 * for both rows. It then checks the first request's item id and starting cursor, and the action
 * bar title.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The users who liked a post, as the detail page's like count opens them: the list shows the server's users. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FavorListScreensTest {
    /**
     * Decoded request bodies in arrival order.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void listsTheUsersWhoLikedThePost() throws Exception {
        // Try-with-resources closes the stub when the test ends, whether it passes or fails.
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/item/like/userinfo")) {
                return null;
            }
            requests.add(URLDecoder.decode(body, "UTF-8"));
            // Two users, with since values "9" and "8".
            return "{\"status\":1,\"data\":{\"user_list\":[{\"since\":\"9\",\"user\":{\"uid\":\"3\",\"uname\":\"Ann\"}},"
                    + "{\"since\":\"8\",\"user\":{\"uid\":\"4\",\"uname\":\"Bo\"}}]}}";
        })) {
            Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
            FavorListActivity.start(detail, "77");
            FavorListActivity likes = Robolectric.buildActivity(FavorListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            // The list widget wraps the RecyclerView, which getRefreshableView returns.
            RecyclerView list = ((SmartRefreshRecycleView) likes.findViewById(R.id.favor_list)).getRefreshableView();
            // Waits for at least two rows; the next line then requires exactly two.
            LocalServer.await(() -> list.getAdapter().getItemCount() >= 2);

            assertEquals(2, list.getAdapter().getItemCount());
            // The first page request asks for item "77" starting from since "0"; a failure prints
            // the body.
            assertTrue(requests.get(0), requests.get(0).contains("\"item_id\":\"77\"") && requests.get(0).contains("\"since\":\"0\""));
            // The title must equal the favor_list string resource.
            assertEquals(likes.getString(R.string.favor_list),
                    ((TextView) likes.findViewById(R.id.base_action_bar_title)).getText().toString());
        }
    }
}
