/*
 * Checks the single-list item set screen after its first load. The start helper signs in, builds
 * the activity, waits for the single request and checks its path, and each test then inspects the
 * list or the empty state. Rows are read through the wrapped adapter, which also counts header and
 * footer views.
 */
package com.calvito.bcywebview.biz.main.mineinfo.itemset;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older list of the user's item sets: it asks the server on this machine for the first page of the user's sets
 * and lists them; a first page with none shows the empty layout instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyItemSetActivityTest {
    /**
     * Shared by both tests. It signs in as user 42, builds the activity through setup, waits for
     * exactly one request and requires it to be the myItemSet path before returning the activity.
     */
    private MyItemSetActivity start(LocalApi api) throws Exception {
        LocalServer.signIn(42);
        MyItemSetActivity activity = Robolectric.buildActivity(MyItemSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyItemSetActivity.class)).setup().get();
        api.waitFor(1);
        assertEquals("/api/itemset/myItemSet", api.paths.get(0));
        return activity;
    }

    @Test
    public void listsTheUsersSets() throws Exception {
        // Every path under the prefix returns the same single set. Its intro carries bold markup
        // so the row can show that tags are dropped.
        try (LocalApi api = new LocalApi("/api/itemset/",
                path -> "[{\"wns_id\":\"7\",\"title\":\"Set one\",\"uname\":\"Ann\",\"intro\":\"About <b>it</b>\"}]")) {
            MyItemSetActivity activity = start(api);
            assertEquals(activity.getString(R.string.my_set),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv)).getRefreshableView();
            ListAdapter adapter = list.getAdapter();
            // The pull-to-refresh list wraps its adapter, so the count is headers plus footers
            // plus one item. With no header and no footer it is just 1.
            assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), adapter.getCount());
            // Passing the header count as the position skips the header rows and lands on the
            // first real item.
            View row = adapter.getView(list.getHeaderViewsCount(), null, list);
            assertEquals("Set one", ((TextView) row.findViewById(R.id.tv_set_title)).getText().toString());
            // The intro text About <b>it</b> must show as About it, with the bold tags not shown
            // as text.
            assertEquals("About it", ((TextView) row.findViewById(R.id.tv_set_sub_title)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.tv_set_status).getVisibility());
            // The progress bar is hidden once a non-empty page has loaded.
            assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());
        }
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyLayout() throws Exception {
        // Every request gets an empty array, so the first page holds no sets.
        try (LocalApi api = new LocalApi("/api/itemset/", path -> "[]")) {
            MyItemSetActivity activity = start(api);
            // With an empty first page the progress bar stays visible, and the empty image is
            // shown alongside it.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.base_progressbar).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.series_empty_img).getVisibility());
        }
    }
}
