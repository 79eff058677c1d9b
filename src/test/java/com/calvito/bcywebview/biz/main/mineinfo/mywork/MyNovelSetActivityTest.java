/*
 * Checks that the work's set list loads its first page and appends the next one. The local server
 * answers only myItemSet and returns one set per call, recording each decoded body so the page and
 * work id parameters can be checked. The test waits on the activity's seriesItems list, reads the
 * first row through the wrapped adapter, then triggers the last-row listener directly and waits
 * for the list to grow.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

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
 * The older list of a work's sets, as the work manager opens it: the first page lists the user's sets; reaching
 * the last row asks for the next page and adds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyNovelSetActivityTest {
    @Test
    public void listsTheSetsAndPagesOn() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Any path other than myItemSet gets null.
            if (!path.equals("/api/itemset/myItemSet")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            // Every page holds the same single set, so each page loaded adds exactly one item.
            return "{\"status\":1,\"data\":[{\"wns_id\":\"7\",\"title\":\"Set one\",\"intro\":\"About it\"}]}";
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            // The network caller is set up with an identity text function and a default config
            // before the activity sends its first request on setup.
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            // The valueone extra 5 is the work id, sent as wp_id=5.
            MyNovelSetActivity activity = Robolectric.buildActivity(MyNovelSetActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyNovelSetActivity.class).putExtra("valueone", "5"))
                    .setup().get();
            LocalServer.await(() -> activity.seriesItems.size() == 1);
            // The first request asks for page 1 of work 5.
            assertTrue(sent.get(0), sent.get(0).contains("wp_id=5") && sent.get(0).contains("p=1"));
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv)).getRefreshableView();
            ListAdapter adapter = list.getAdapter();
            View row = adapter.getView(list.getHeaderViewsCount(), null, list);
            assertEquals("Set one", ((TextView) row.findViewById(R.id.tv_set_title)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());

            // Calling onLastItemVisible stands in for scrolling to the last row and starts the
            // next page's load.
            new SeriesLastItemListener(activity).onLastItemVisible();
            // Page 2 returns the same set again, and it is appended rather than merged: 1 + 1 = 2
            // items.
            LocalServer.await(() -> activity.seriesItems.size() == 2);
            assertTrue(sent.get(1), sent.get(1).contains("p=2"));
            assertEquals(2, activity.seriesItems.size());
        }
    }
}
