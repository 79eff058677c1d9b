/*
 * Runs the older mention picker with an empty mention cache against a local server that answers
 * only the friend-list path. The test waits for the list adapter to appear, then checks the letter
 * groups and the cache. It picks an entry and checks the result the picker hands back. The server
 * and the activity controller are both closed by try-with-resources.
 */
package com.calvito.bcywebview.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.calvito.bcywebview.biz.detail.atperson.AtUserCache;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The older mention picker, opened with no extras as the older edit screens open it: with no friends cached it
 * asks the server for them, keeps them in the mention cache, lists them under their first letters, and a picked
 * name comes back under "personname".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AtPersonActivityTest {

    @Test
    public void fetchedFriendsAreListedAndPicked() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Clears the cache first, so the picker has to ask the server instead of reusing users
        // from an earlier run.
        AtUserCache.getInstance().clearUsers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtPersonActivity.class);
        // Answers the friend-list path with three users and every other path with null.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/user/atList")
                ? "{\"status\":1,\"data\":[{\"uname\":\"bob\"},{\"uname\":\"amy\"},{\"uname\":\"al\"}]}" : null);
             ActivityController<AtPersonActivity> controller = Robolectric.buildActivity(AtPersonActivity.class, intent).setup()) {
            AtPersonActivity activity = controller.get();
            ExpandableListView list = activity.findViewById(R.id.elist);
            // The adapter is set only after the fetch returns, so its presence marks the end of
            // loading.
            LocalServer.await(() -> list.getExpandableListAdapter() != null);
            // bob, amy and al start with two letters, a and b, so there are two groups.
            assertEquals(2, list.getExpandableListAdapter().getGroupCount());
            // All three fetched users must be stored in the cache.
            assertEquals(3, AtUserCache.getInstance().getUsers().size());

            // Reads the first child's name before the click, so the result can be compared against
            // it.
            String name = (String) list.getExpandableListAdapter().getChild(0, 0);
            list.performItemClick(null, 2, 0);
            // Picking a name closes the picker.
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The picker returns the name with one trailing space under "personname".
            assertEquals(name + " ", shadowOf(activity).getResultIntent().getStringExtra("personname"));
        }
    }
}
