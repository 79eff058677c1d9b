/*
 * Drives the two month-grouped work lists, MainWorkActivity and WriteWorkActivity, against a
 * LocalServer. Its handler answers one month-count path and one paged list path, and the test then
 * reads the adapter's views to check headers, rows and counts. Each test records the decoded
 * request bodies, initializes App and BCYCaller, signs user 42 in, and only then builds the
 * activity. Nothing is inspected until LocalServer.await sees the adapter holding the expected
 * number of entries.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
 * The older lists of one's works, as the work manager opens them: the works come grouped under their
 * months, each month's header with the counts the server gives; the list's header counts the works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WorksByMonthTest {
    /**
     * One work in a list response, filled by String.format with its rp_id and its ctime date;
     * img_src stays empty.
     */
    private static final String WORK = "{\"rp_id\":\"%s\",\"img_src\":\"\",\"ctime\":\"%s\"}";

    @Test
    public void groupsTheWorksByMonth() throws Exception {
        // Decoded bodies of the two work requests, in arrival order. A CopyOnWriteArrayList lets
        // the test iterate it while more requests may still be added.
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.equals("/api/cos/getCosWorkCount")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // Counts per year and month: March 2016 has 1 post and 9 likes, and April has 4
                // posts and 2 likes. The header total checked below is 1 + 4 = 5.
                return "{\"status\":1,\"data\":{\"2016\":{\"Mar\":{\"total_posts\":1,\"total_likes\":9},"
                        + "\"Apr\":{\"total_posts\":4,\"total_likes\":2}}}}";
            }
            if (path.equals("/api/cos/getCosWorkList")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // Page 1 holds three works, newest first: two dated April 2016 and one at the end
                // of March. Any other page is an empty array, so the list ends with these three.
                return body.contains("p=1") ? "{\"status\":1,\"data\":[" + String.format(WORK, "1", "2016-04-02") + ","
                        + String.format(WORK, "2", "2016-04-01") + "," + String.format(WORK, "3", "2016-03-30") + "]}"
                        : "{\"status\":1,\"data\":[]}";
            }
            // Other paths return null and are not recorded.
            return null;
        })) {
            // App and BCYCaller are set up before the activity exists; the text -> text function
            // hands text back unchanged.
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            // With "cos" in valueone the handler expects the /api/cos/ paths, and the "77" in
            // valuetwo must reach every request as cp_id.
            MainWorkActivity activity = Robolectric.buildActivity(MainWorkActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainWorkActivity.class)
                            .putExtra("valueone", "cos").putExtra("valuetwo", "77"))
                    .setup().get();
            ListView list = activity.findViewById(R.id.listview);
            // Four entries are awaited before any getView call, so the reads below don't race the
            // load.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
            for (String body : sent) {
                assertTrue(body, body.contains("cp_id=77"));
            }
            ListAdapter adapter = list.getAdapter();
            // Positions are counted from the first non-header row, so header views added to the
            // list don't shift them.
            int first = list.getHeaderViewsCount();
            // The total ends in " 5", the sum of the months' total_posts, not the three works the
            // page returned.
            assertTrue(((TextView) activity.findViewById(R.id.tv_mainwork_totalcount)).getText().toString().endsWith(" 5"));
            View april = adapter.getView(first, null, list);
            // Month header text is the year, the localized year word, the two-digit month and the
            // localized month word, e.g. 2016 + year + 04 + month.
            String yearMonth = activity.getString(R.string.year) + "04" + activity.getString(R.string.month);
            assertEquals("2016" + yearMonth, ((TextView) april.findViewById(R.id.tv_month_date)).getText().toString());
            // April's counts line formats its total_posts 4 and total_likes 2 from the count
            // response.
            assertEquals(activity.getString(R.string.mainwork_month_counts, 4, 2),
                    ((TextView) april.findViewById(R.id.tv_month_counts)).getText().toString());
            View aprilRow = adapter.getView(first + 1, null, list);
            // April's row holds only two works, so the third image slot is INVISIBLE, which keeps
            // its space in the row.
            assertEquals(View.INVISIBLE, aprilRow.findViewById(R.id.iv_work_three).getVisibility());
            View march = adapter.getView(first + 2, null, list);
            // March follows April, newest month first, and its date ends in 03 plus the month
            // word.
            assertTrue(((TextView) march.findViewById(R.id.tv_month_date)).getText().toString().endsWith(
                    "03" + activity.getString(R.string.month)));
            // The progress bar is hidden once the months are shown.
            assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());
        }
    }

    @Test
    public void listsTheWrittenWorksByMonth() throws Exception {
        // The same recording list as above, for the written-work paths.
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.equals("/api/work/getWorkCount")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // January 2017, with 2 posts and 3 likes, is the only month.
                return "{\"status\":1,\"data\":{\"2017\":{\"Jan\":{\"total_posts\":2,\"total_likes\":3}}}}";
            }
            if (path.equals("/api/work/getWorkPage")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // Page 1 has two chapters in January 2017: the first has a work name and one tag,
                // the second neither.
                return body.contains("p=1") ? "{\"status\":1,\"data\":[{\"title\":\"Chapter one\",\"ctime\":\"2017-01-05\","
                        + "\"wid\":\"8\",\"work\":\"Lanterns\",\"post_tags\":[{\"tag_name\":\"night\"}]},"
                        + "{\"title\":\"Chapter two\",\"ctime\":\"2017-01-09\",\"post_tags\":[]}]}" : "{\"status\":1,\"data\":[]}";
            }
            return null;
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            // The "5" in valueone is expected to be sent as wp_id.
            WriteWorkActivity activity = Robolectric.buildActivity(WriteWorkActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WriteWorkActivity.class).putExtra("valueone", "5"))
                    .setup().get();
            ListView list = activity.findViewById(R.id.listview);
            // Three rows past the headers: January's header and one row per chapter.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
            // Only the first recorded request, whichever path it was, is checked for wp_id.
            assertTrue(sent.get(0), sent.get(0).contains("wp_id=5"));
            assertTrue(((TextView) activity.findViewById(R.id.tv_mainwork_totalcount)).getText().toString().endsWith(" 2"));
            int first = list.getHeaderViewsCount();
            View month = list.getAdapter().getView(first, null, list);
            // January's counts line formats 2 posts and 3 likes.
            assertEquals(activity.getString(R.string.mainwork_month_counts, 2, 3),
                    ((TextView) month.findViewById(R.id.tv_month_counts)).getText().toString());
            View chapter = list.getAdapter().getView(first + 1, null, list);
            assertEquals("Chapter one", ((TextView) chapter.findViewById(R.id.tv_write_title)).getText().toString());
            // The tags line is the work name followed by each tag name, joined by spaces: Lanterns
            // + night.
            assertEquals("Lanterns night", ((TextView) chapter.findViewById(R.id.tv_write_tags)).getText().toString());
        }
    }
}
