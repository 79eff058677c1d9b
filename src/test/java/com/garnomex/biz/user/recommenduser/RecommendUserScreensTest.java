/*
 * Drives the recommend-user page under Robolectric. A local server handler records the decoded
 * body of each recommend call. The user service is asked to open the page for author "42" from a
 * bare activity, and the started intent is replayed into a real RecommendUserActivity. The test
 * then checks the row count against a reply with a repeated user, the uid that was sent, and the
 * action bar title.
 */
package com.garnomex.biz.user.recommenduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recommended users as the user service opens them for an author: the list asks the server on this machine for
 * users like that author and shows each once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RecommendUserScreensTest {
    /**
     * A CopyOnWriteArrayList lets the server handler append while the test reads, with no extra
     * locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void listsTheAuthorsRecommendedUsersOnce() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Only the recommend endpoint is answered and recorded, and the handler returns null
            // for any other path, so requests holds just this page's calls.
            if (!path.equals("/apiv2/user/recommend")) {
                return null;
            }
            requests.add(URLDecoder.decode(body, "UTF-8"));
            // Three entries where uid 1 appears twice; the count of two rows asserted below
            // depends on the page dropping the repeat.
            return "{\"status\":1,\"data\":[{\"uid\":\"1\",\"uname\":\"Ann\"},{\"uid\":\"2\",\"uname\":\"Bo\"},{\"uid\":\"1\",\"uname\":\"Ann\"}]}";
        })) {
            Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goRecommendUserPage(profile, "profile", "42");
            RecommendUserActivity page = Robolectric.buildActivity(RecommendUserActivity.class,
                    shadowOf(profile).getNextStartedActivity()).setup().get();
            RecyclerView list = ((SmartRefreshRecycleView) page.findViewById(R.id.lv)).getRefreshableView();
            // The list fills only after the reply is handled, so the count is read once the
            // adapter holds a row.
            LocalServer.await(() -> list.getAdapter().getItemCount() > 0);

            assertEquals(2, list.getAdapter().getItemCount());
            // The body doubles as the failure message. The uid is expected as the bare number 42
            // even though the service was given the string "42".
            assertTrue(requests.get(0), requests.get(0).contains("\"uid\":42"));
            assertEquals(page.getString(R.string.user_good_choice),
                    ((TextView) page.findViewById(R.id.base_action_bar_title)).getText().toString());
        }
    }
}
