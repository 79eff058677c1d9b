/*
 * Opens the group picker on tab 2 with a signed-in user, against a LocalServer with three kinds of
 * answer. Its userGroups answer holds one group only the first time, its hotGroupContent answer
 * holds two groups, and every other path gets an empty success. The test takes the pages from the
 * pager's adapter and waits for the joined and hot pages to build their views and lists. It reads
 * rows by binding them directly and checks that the middle page is a TeamListFragment.
 */
package com.calvito.bcywebview.biz.main.group.groupselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.discuss.team.TeamListFragment;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older group picker: opened on its joined tab it lists the user's groups; its first tab lists the hot groups and
 * its middle tab is the tree's hot-answer list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GroupSelectActivityTest {

    @Test
    public void listsMyGroupsAndTheHotGroups() throws Exception {
        // Counts userGroups requests; only the first gets the one group, so a later page or
        // refresh adds nothing and the count stays at 1.
        AtomicInteger joinedPages = new AtomicInteger();
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/apiv2/group/userGroups":
                    return joinedPages.getAndIncrement() == 0 ? "{\"status\":1,\"data\":[{\"id\":\"3\",\"name\":\"Mine\"}]}"
                            : "{\"status\":1,\"data\":[]}";
                case "/apiv2/group/hotGroupContent":
                    return "{\"status\":1,\"data\":[{\"id\":\"4\",\"name\":\"Hot one\"},{\"id\":\"5\",\"name\":\"Hot two\"}]}";
                default:
                    return "{\"status\":1,\"data\":[]}";
            }
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            // The sign-in happens before the activity is built, so it is already in place when the
            // screen first loads its tabs.
            LocalServer.signIn(42);
            Intent intent = new Intent(app, GroupSelectActivity.class).putExtra("valueone", 2);
            GroupSelectActivity activity = Robolectric.buildActivity(GroupSelectActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(R.id.pager);
            // valueone 2 opens the screen on pager item 2, the joined tab.
            assertEquals(2, pager.getCurrentItem());
            assertEquals(activity.getString(R.string.more_group),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());

            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            // These have to be the fragments the pager hosts: the waits below need their views,
            // and an unattached fragment never gets one.
            GroupListFragment joined = (GroupListFragment) pages.getItem(2);
            GroupListFragment hot = (GroupListFragment) pages.getItem(0);
            LocalServer.await(() -> joined.getView() != null && hot.getView() != null);
            RecyclerView mine = ((SmartRefreshRecycleView) joined.getView().findViewById(R.id.pull_to_refresh_view)).getRefreshableView();
            LocalServer.await(() -> mine.getAdapter().getItemCount() == 1);
            assertEquals("Mine", findRow(mine, 0).getText().toString());

            RecyclerView hotList = ((SmartRefreshRecycleView) hot.getView().findViewById(R.id.pull_to_refresh_view)).getRefreshableView();
            LocalServer.await(() -> hotList.getAdapter().getItemCount() == 2);
            assertEquals("Hot two", findRow(hotList, 1).getText().toString());
            assertTrue(pages.getItem(1) instanceof TeamListFragment);
        }
    }

    /**
     * Builds a holder of view type 0 and binds it to the given position, so a row can be read
     * without measuring or laying out the list; this assumes the rows use view type 0.
     */
    private static TextView findRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView.findViewById(R.id.group_new_item_title_one);
    }
}
