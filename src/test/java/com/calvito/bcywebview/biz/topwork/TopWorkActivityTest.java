/*
 * Serves the rank-types endpoint from a LocalServer. Bodies mentioning video get a video chart
 * with two sets. Other bodies are recorded and get a drawing chart whose second set has no
 * duration types. Every other path gets an empty list. Each test starts TopWorkActivity through a
 * static start method from a plain activity, builds a new TopWorkActivity from the intent that was
 * recorded, and waits for the action bar title. It then checks the pages and the date label as the
 * minus and plus views are clicked.
 */
package com.calvito.bcywebview.biz.topwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.view.tab.BCYViewPager;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.topwork.view.TopWorkFragment;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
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
 * The older chart page, started through its own start, shows the chart the server names, a page per chart set, and
 * moves its date a day at a time within the chart's dates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TopWorkActivityTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // sent is the raw request body. The check for "video" runs before any decoding, so video
        // chart requests are never recorded.
        server = LocalServer.start((path, sent) -> {
            if (path.equals("/apiv2/item/toplist/ranktypes") && sent.contains("video")) {
                return "{\"status\":1,\"data\":{\"name\":\"Video chart\",\"date\":\"20261214\",\"type_set\":["
                        + "{\"name\":\"Dance\",\"type\":\"dance\",\"duration_type_set\":[{\"name\":\"Week\",\"type\":\"week\"}]},"
                        + "{\"name\":\"Music\",\"type\":\"music\",\"duration_type_set\":[{\"name\":\"Week\",\"type\":\"week\"}]}]}}";
            }
            // Only non-video rank-types requests are decoded and recorded, so requests.get(0) is
            // the illust chart's request.
            if (path.equals("/apiv2/item/toplist/ranktypes")) {
                requests.add(URLDecoder.decode(sent, "UTF-8"));
                return "{\"status\":1,\"data\":{\"name\":\"Drawing chart\",\"date\":\"20261214\",\"type_set\":["
                        + "{\"name\":\"Daily\",\"type\":\"day\",\"duration_type_set\":[{\"name\":\"Week\",\"type\":\"week\"}]},"
                        + "{\"name\":\"New\",\"type\":\"new\",\"duration_type_set\":[]}]}}";
            }
            // Any other path gets a success with an empty data list.
            return "{\"status\":1,\"data\":[]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The caller passes text through unchanged and uses the default config.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void chartPageShowsTheChartAndMovesItsDateWithinTheChartsDates() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for chart type "illust" opened on set "new". The activity is not launched here; its
        // intent is only recorded on from.
        TopWorkActivity.start(from, "illust", null, "new", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        // Building TopWorkActivity from that intent runs its real start-up with the extras that
        // start put in.
        TopWorkActivity chart = Robolectric.buildActivity(TopWorkActivity.class, started).setup().get();

        TextView title = chart.findViewById(R.id.base_action_bar_title);
        LocalServer.await(() -> "Drawing chart".contentEquals(title.getText()));
        // The rank-types request carries the chart type given to start as ttype.
        assertTrue(requests.get(0), requests.get(0).contains("\"ttype\":\"illust\""));
        // a page per chart set, opened on the set the caller named
        assertEquals(2, chart.fragments.size());
        assertTrue(chart.fragments.get(0) instanceof TopWorkFragment);
        TextView date = chart.findViewById(R.id.rank_date);
        View minus = chart.findViewById(R.id.minus_date);
        View plus = chart.findViewById(R.id.plus_date);
        // opened on the newest date: it may go back, not forward
        assertEquals("2026年12月14日", date.getText().toString());
        assertEquals(View.VISIBLE, minus.getVisibility());
        assertEquals(View.INVISIBLE, plus.getVisibility());

        // Plus at the newest date leaves the label unchanged.
        plus.performClick();
        assertEquals("2026年12月14日", date.getText().toString());
        minus.performClick();
        // Minus steps back one day. currentDate holds that day in yyyyMMdd form, and plus shows
        // because a newer date now exists.
        assertEquals("2026年12月13日", date.getText().toString());
        assertEquals("20261213", chart.currentDate);
        assertEquals(View.VISIBLE, plus.getVisibility());
        // Plus returns to the served date.
        plus.performClick();
        assertEquals("2026年12月14日", date.getText().toString());
    }

    @Test
    public void eachVideoChartKeepsItsOwnDateAsItsPageComesUp() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the video chart on set "dance" with duration type "week".
        TopWorkActivity.startWithDuration(from, "video", null, "dance", "week", null);
        TopWorkActivity chart = Robolectric.buildActivity(TopWorkActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        TextView title = chart.findViewById(R.id.base_action_bar_title);
        LocalServer.await(() -> "Video chart".contentEquals(title.getText()));
        TextView date = chart.findViewById(R.id.rank_date);
        BCYViewPager pager = chart.findViewById(R.id.mViewpager);

        // the dance chart's week goes back a day; the music chart's week stays on the newest date
        chart.findViewById(R.id.minus_date).performClick();
        assertEquals("2026年12月13日", date.getText().toString());
        pager.setCurrentItem(1, false);
        // settle lets the page change be handled before the label is read. The music page shows
        // its own newest date, not dance's stepped date.
        LocalServer.settle();
        assertEquals("2026年12月14日", date.getText().toString());
        pager.setCurrentItem(0, false);
        LocalServer.settle();
        // Returning to dance brings back its stepped date, so each set keeps its own date.
        assertEquals("2026年12月13日", date.getText().toString());
    }

    @Test
    public void aChartOpenedOnADateStepsFromThatDate() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The given yyyyMMdd date is earlier than the served one, and the label starts there
        // instead.
        TopWorkActivity.startWithDuration(from, "video", "20261210", "dance", "week", null);
        TopWorkActivity chart = Robolectric.buildActivity(TopWorkActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        TextView title = chart.findViewById(R.id.base_action_bar_title);
        LocalServer.await(() -> "Video chart".contentEquals(title.getText()));
        TextView date = chart.findViewById(R.id.rank_date);
        assertEquals("2026年12月10日", date.getText().toString());

        chart.findViewById(R.id.minus_date).performClick();
        // Minus steps back one day from the given date, and the day is shown zero-padded to two
        // digits.
        assertEquals("2026年12月09日", date.getText().toString());
    }
}
