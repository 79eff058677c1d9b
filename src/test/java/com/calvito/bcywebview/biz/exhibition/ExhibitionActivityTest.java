/*
 * Lists exhibitions from a local server and switches city through the picker screen. The getList
 * answer depends on the form: with city_id=0 it holds one exhibition, otherwise it is empty. The
 * location answer holds one region with one city, Bergen, with id 7. The test waits for the single
 * row, taps the city switch, and builds the picker by hand from the intent that was started for a
 * result. It taps Bergen and hands the picker's result back to the list screen. Then it expects a
 * second request for city 7, an empty list, and a visible "no exhibitions" header. rows and
 * noParty read past the header wrapper.
 */
package com.calvito.bcywebview.biz.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older exhibition list: the month's exhibitions are listed; the city switch opens the city picker, whose
 * tapped city comes back and lists that city's exhibitions; an empty month shows its "no exhibitions" line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ExhibitionActivityTest {

    /**
     * A ListView with headers wraps its adapter in HeaderViewListAdapter, so this unwraps it and
     * counts only data rows. It returns null while no adapter is set, which is why the wait checks
     * for null first.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds each header view through the outer adapter, where positions 0 up to the header count
     * are the headers, and returns the first one holding no_party. It returns null if none does.
     */
    private static View noParty(ListView list) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(R.id.no_party);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheMonthAndSwitchesCity() throws Exception {
        // Holds each decoded getList form in order: index 0 is the first page and index 1 is the
        // request after the city switch.
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/api/list/getList":
                    String form = URLDecoder.decode(body, "UTF-8");
                    sent.add(form);
                    // With the city at 0 the answer is one row; for city 7 it is empty, so the
                    // switch must clear the list.
                    return form.contains("city_id=0")
                            ? "{\"status\":1,\"data\":[{\"title\":\"Comic Fair\",\"city\":\"Oslo\",\"time\":\"05-01\"}]}"
                            : "{\"status\":1,\"data\":[]}";
                case "/api/location/getLocation":
                    // One region holding one city, so the picker's adapter count is 1, counting
                    // regions.
                    return "{\"status\":1,\"data\":[{\"name\":\"North\",\"list\":[{\"city\":\"Bergen\",\"city_id\":\"7\"}]}]}";
                default:
                    return null;
            }
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            // The rows' covers are drawee views: the image pipeline the application's start sets up.
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(RuntimeEnvironment.getApplication());
            // The screen is built after the application's start and image setup have run.
            ExhibitionActivity activity = Robolectric.buildActivity(ExhibitionActivity.class).setup().get();
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
            LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 1);
            View row = rows(list).getView(0, null, list);
            assertEquals("Comic Fair", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(sent.get(0).contains("p=1"));

            activity.findViewById(R.id.switch_city).performClick();
            ShadowActivity shadow = shadowOf(activity);
            // Robolectric only records the start, so the picker is created below from this same
            // intent.
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            ExhibitionLocationActivity picker = Robolectric.buildActivity(ExhibitionLocationActivity.class, pick)
                    .setup().get();
            ListView cities = picker.findViewById(R.id.listView);
            LocalServer.await(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
            View group = cities.getAdapter().getView(0, null, cities);
            ((ViewGroup) group.findViewById(R.id.ll_cities)).getChildAt(0).performClick();
            assertTrue(picker.isFinishing());
            Intent picked = shadowOf(picker).getResultIntent();
            // The tapped city's id comes back as the "city_id" extra.
            assertEquals("7", picked.getStringExtra("city_id"));

            // Delivers the picker's result to the list screen as the reply to the recorded
            // request.
            shadow.receiveResult(pick, Activity.RESULT_OK, picked);
            // The wait needs both the second request and the cleared list, since the reply arrives
            // on the server's thread.
            LocalServer.await(() -> sent.size() == 2 && rows(list).getCount() == 0);
            assertTrue(sent.get(1), sent.get(1).contains("city_id=7"));
            assertEquals("Bergen", ((TextView) activity.findViewById(R.id.switch_city_name)).getText().toString());
            // The empty month shows its no_party header.
            assertEquals(View.VISIBLE, noParty(list).getVisibility());
        }
    }
}
