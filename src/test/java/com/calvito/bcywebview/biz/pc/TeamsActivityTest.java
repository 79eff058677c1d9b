/*
 * Two checks of the groups screen's title and list. The first starts a local server that answers
 * only the userGroups path, with one group. It initialises App, KV and BCYCaller, signs user 42 in
 * and opens the screen with a group count of "3", then checks the title suffix and the first row's
 * name. The second needs no server: with a count of "0" it only creates the activity and expects
 * the bare title.
 */
package com.calvito.bcywebview.biz.pc;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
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
 * The older groups screen: its title counts the groups ("groupNum" extra) and it lists the followed groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TeamsActivityTest {
    @Test
    public void titleCountsAndListsTheGroups() throws Exception {
        // One group in the answer, so the adapter holds a row once the answer is applied; any
        // other path gets null.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/group/userGroups")
                ? "{\"status\":1,\"data\":[{\"gid\":\"5\",\"name\":\"Cosplay talk\",\"post_num\":\"3\"}]}" : null)) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            Intent intent = new Intent(app, TeamsActivity.class).putExtra("uid", "42").putExtra("groupNum", "3");
            TeamsActivity activity = Robolectric.buildActivity(TeamsActivity.class, intent).setup().get();
            // The "groupNum" extra "3" is appended in parentheses: title plus "(3)".
            assertEquals(activity.getString(R.string.teams_focus_title) + "(3)",
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());

            RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.pull_to_refresh_view)).getRefreshableView();
            // Waits until the adapter exists and holds at least one row.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // A RecyclerView creates no view holders until it is measured and laid out, so without
            // these two calls position 0 would have no holder.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.group_new_item_title_one);
            assertEquals("Cosplay talk", title.getText().toString());
        }
    }

    @Test
    public void titleHasNoCountForNone() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TeamsActivity.class).putExtra("uid", "42").putExtra("groupNum", "0");
        // Only create() runs, so the title is already set after onCreate alone; a count of "0"
        // leaves the suffix off.
        TeamsActivity activity = Robolectric.buildActivity(TeamsActivity.class, intent).create().get();
        assertEquals(activity.getString(R.string.teams_focus_title),
                ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
    }
}
