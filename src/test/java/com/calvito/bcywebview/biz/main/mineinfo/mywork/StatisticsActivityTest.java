/*
 * Checks the writer statistics screen and its share action against a local server. The handler
 * records the decoded statistics request body and answers the statistics and share paths. The test
 * waits on the activity's statistics field, checks the rows, then clicks share and waits on
 * imagePath before reading the started share intent.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older statistics of a writer's profile, opened as the work manager opens it (its type and id): the rows show
 * the counts and ranks the server gives, a count it leaves out keeps its row's place empty; sharing asks for the
 * share picture and opens the share panel with it, copy link off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StatisticsActivityTest {

    /**
     * Reads the text of a TextView found by id inside a row or block view. It assumes the id names
     * a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountsAndSharesTheirPicture() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // The post count comes as the number 12 and the ding count as the string "7". Both
            // must display as plain text.
            if (path.equals("/api/writer/getWriterStatistics")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"post\":{\"count\":12,\"rank\":\"30%\"},\"ding\":{\"count\":\"7\","
                        + "\"rank\":\"10%\"},\"user\":{\"uid\":\"42\",\"uname\":\"Ann\",\"join_days\":100}}}";
            }
            if (path.equals("/api/writer/getWriterShare")) {
                return "{\"status\":1,\"data\":\"http://127.0.0.1/statistics.png\"}";
            }
            return null;
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            LocalServer.signIn(42);
            // valueone 1 and valuetwo 5 match what the work manager sends for a novel section, and
            // valuetwo becomes wp_id.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class)
                    .putExtra("valueone", 1).putExtra("valuetwo", "5");
            StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
            // The test waits until the activity has stored the parsed statistics, which happens
            // off the test thread.
            LocalServer.await(() -> activity.statistics != null);
            assertTrue(sent.get(0), sent.get(0).contains("wp_id=5"));
            View work = activity.findViewById(R.id.view_worknum);
            assertEquals("12", text(work, R.id.tv_statistics_block_type_num));
            assertEquals("30%", text(work, R.id.tv_statistics_block_type_percent));
            assertEquals("7", text(activity.findViewById(R.id.view_likenum), R.id.tv_statistics_block_type_num));
            // The response has no word count, so its block is invisible but keeps its place in the
            // layout.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_wordsnum).getVisibility());
            assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_statistics_name)).getText().toString());

            activity.findViewById(R.id.tv_show_statistics).performClick();
            // Clicking share requests the picture, and the test waits until the activity holds the
            // returned path.
            LocalServer.await(() -> activity.imagePath != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
            // The default passed is true, so the check passes only if the intent carries
            // showCopyLink set to false.
            assertFalse(started.getBooleanExtra("showCopyLink", true));
            assertEquals("http://127.0.0.1/statistics.png", ((Map<?, ?>) started.getSerializableExtra("map")).get("imagePath"));
            // The share progress bar is hidden once the share screen has been started.
            assertEquals(View.GONE, activity.findViewById(R.id.pb_share).getVisibility());
        }
    }
}
