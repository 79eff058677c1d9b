/*
 * Opens the group square with "from" 2 against a LocalServer that answers only
 * /apiv2/group/userGroups, with two groups. The test checks the action-bar title. It then waits
 * until a FollowedGroupFragment has a view whose list shows both groups, lays that list out and
 * reads the second row's name.
 */
package com.calvito.bcywebview.biz.main.group.groupground;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.main.group.focused.FollowedGroupFragment;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older group square, opened on its second tab ("from" 2): the square's group feed and the groups the user
 * is in, which lists each group the server gives under its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GroupGrondActivityTest {
    @Test
    public void showsTheGroupsTheUserIsIn() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/group/userGroups")
                ? "{\"status\":1,\"data\":[{\"gid\":\"5\",\"name\":\"Cosplay talk\"},{\"gid\":\"6\",\"name\":\"Sketch club\"}]}"
                : null)) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            GroupGrondActivity activity = Robolectric.buildActivity(GroupGrondActivity.class,
                    new Intent(app, GroupGrondActivity.class).putExtra("from", 2)).setup().get();
            // With "from" 2 the action-bar title is the topic_square string.
            assertEquals(activity.getString(R.string.topic_square),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            // A one-element array holds the list because the lambda below may not assign a local
            // variable; the lambda stores the found list here for use after the wait.
            RecyclerView[] list = {null};
            LocalServer.await(() -> {
                // Fragments are scanned again on every check because the followed-groups page and
                // its view may be created later than the activity.
                for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                    if (page instanceof FollowedGroupFragment && page.getView() != null) {
                        list[0] = ((SmartRefreshRecycleView) page.getView().findViewById(R.id.pull_to_refresh_view)).getRefreshableView();
                    }
                }
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2;
            });
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1080, 1920);
            // Position 1 is the second group, so the row reads "Sketch club"; the holder exists
            // only because of the layout above.
            assertEquals("Sketch club", ((TextView) list[0].findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.group_new_item_title_one)).getText().toString());
        }
    }
}
