/*
 * Runs the daily-hot screen against a LocalServer for /api/daily/dailyHot, with the app and
 * BCYCaller set up first and a pass-through text function. The first test feeds a page with a
 * repeated id and a work with no title, then checks the rows. It then fires the last-item listener
 * and checks the follow-up request and the added row. The second test answers with a failure first
 * and waits for the progress view to show it. It then lets the server succeed and fires the retry
 * listener.
 */
package com.calvito.bcywebview.biz.main.discover.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshHeaderGridView;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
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
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The older daily-hot grid: the first page shows each work once (a repeated id is dropped), titled by its
 * title or else its text; reaching the last cell asks for the works after the last one shown and adds the new ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DailyHotActivityTest {
    /**
     * Template for one work, in the order id, title, plain text, user name; the image source is
     * always left empty.
     */
    private static final String ITEM = "{\"ud_id\":\"%s\",\"title\":\"%s\",\"plain\":\"%s\",\"uname\":\"%s\",\"img_src\":\"\"}";

    @Test
    public void showsTheHotWorksOnceAndPagesOn() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/daily/dailyHot")) {
                return null;
            }
            String form = URLDecoder.decode(body, "UTF-8");
            sent.add(form);
            // The first page (since=0) holds ids 5, 5 and 7, and any later page holds 7 and 9, so
            // the screen must drop repeats both within a page and across pages.
            return form.contains("since=0")
                    ? "{\"status\":1,\"data\":[" + String.format(ITEM, "5", "Cos one", "", "Ann") + ","
                    + String.format(ITEM, "5", "Cos one", "", "Ann") + "," + String.format(ITEM, "7", "", "Text two", "Bo") + "]}"
                    : "{\"status\":1,\"data\":[" + String.format(ITEM, "7", "", "Text two", "Bo") + ","
                    + String.format(ITEM, "9", "Three", "", "Cy") + "]}";
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            DailyHotActivity activity = Robolectric.buildActivity(DailyHotActivity.class).setup().get();
            GridView grid = ((PullToRefreshHeaderGridView) activity.findViewById(R.id.grid_header_gridview_ptrhgv))
                    .getRefreshableView();
            // Three works with one repeated id leave two rows, so the wait ends on a count of 2.
            LocalServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
            ListAdapter adapter = grid.getAdapter();
            // getView with a null convert view builds a fresh row, so rows can be read without
            // laying the grid out.
            View first = adapter.getView(0, null, grid);
            assertEquals("Cos one", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Ann", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
            // Work 7 has an empty title, so its plain text fills the title view instead.
            assertEquals("Text two", ((TextView) adapter.getView(1, null, grid).findViewById(R.id.tv_title)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());

            new LastItemListener(activity).onLastItemVisible();
            LocalServer.await(() -> grid.getAdapter().getCount() == 3);
            // The follow-up asks since=7, the id of the last work shown. That page answers 7 and
            // 9, and only 9 is new, so the count goes from 2 to 3 and "Three" lands at position 2.
            assertTrue(sent.get(1), sent.get(1).contains("since=7"));
            assertEquals("Three", ((TextView) adapter.getView(2, null, grid).findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void aFailedPageShowsTheRetryThatAsksAgain() throws Exception {
        // The handler reads this on each request, so setting it false below switches the next
        // answer from the status 0 failure to a one-work page.
        AtomicBoolean fail = new AtomicBoolean(true);
        try (LocalServer server = LocalServer.start((path, body) -> !path.equals("/api/daily/dailyHot") ? null
                : fail.get() ? "{\"status\":0,\"message\":\"busy\"}"
                : "{\"status\":1,\"data\":[" + String.format(ITEM, "5", "Cos one", "", "Ann") + "]}")) {
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            DailyHotActivity activity = Robolectric.buildActivity(DailyHotActivity.class).setup().get();
            BcyProgress progress = activity.findViewById(R.id.base_progressbar);
            LocalServer.await(() -> progress.getState() == ProgressState.FAIL);
            fail.set(false);
            // The retry must ask the server again and, once it succeeds, fill the grid and move
            // the progress view from FAIL to DONE.
            new RetryListener(activity).onRetry(0);
            GridView grid = ((PullToRefreshHeaderGridView) activity.findViewById(R.id.grid_header_gridview_ptrhgv))
                    .getRefreshableView();
            LocalServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            assertEquals(ProgressState.DONE, progress.getState());
        }
    }
}
