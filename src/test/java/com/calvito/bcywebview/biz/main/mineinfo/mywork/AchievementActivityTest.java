/*
 * Checks the achievement list and its share action on a local API under the achievement prefix.
 * After the first request the list is laid out so its two rows exist as children. Clicking the
 * first row's share button must send a second request and start the share screen with the returned
 * image URL.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.LocalApi;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.garnomex.app.LocalServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The older achievements, opened from the work manager: one row per top record the server gives; a row's share
 * asks for the share picture and opens the share panel with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AchievementActivityTest {
    @Test
    public void showsTheTopRecordsAndSharesThem() throws Exception {
        // The share path returns a bare JSON string holding the image URL. Every other path
        // returns a user with two top records, Daily cos at rank 3 and Weekly cos at rank 8.
        try (LocalApi api = new LocalApi("/api/achievement/", path -> path.endsWith("/getAchievementShare")
                ? "\"http://127.0.0.1/achievement.png\""
                : "{\"user\":{\"uid\":\"42\",\"uname\":\"Ann\"},\"top_record\":[{\"name\":\"Daily cos\",\"rank\":\"3\"},"
                + "{\"name\":\"Weekly cos\",\"rank\":\"8\"}]}")) {
            LocalServer.signIn(42);
            AchievementActivity activity = Robolectric.buildActivity(AchievementActivity.class).setup().get();
            api.waitFor(1);
            // The first request must be the achievement lookup, sent during setup.
            assertEquals("/api/achievement/getAchievement", api.paths.get(0));
            ListView list = activity.findViewById(R.id.listView);
            // A measure spec of 0 means unspecified with size 0. The layout call that follows
            // creates the row children the checks read.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // Two top records give exactly two child rows, and the empty view stays gone.
            assertEquals(2, list.getChildCount());
            assertEquals("Weekly cos", ((TextView) list.getChildAt(1).findViewById(R.id.achievement_name)).getText().toString());
            assertEquals("8", ((TextView) list.getChildAt(1).findViewById(R.id.achievement_rank)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.empty_achievement).getVisibility());

            // Sharing from row 0 must trigger the second request to getAchievementShare.
            list.getChildAt(0).findViewById(R.id.achievement_share).performClick();
            api.waitFor(2);
            assertEquals("/api/achievement/getAchievementShare", api.paths.get(1));
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            // The share screen receives a serializable map whose imagePath is the URL the share
            // endpoint returned.
            assertEquals("http://127.0.0.1/achievement.png", ((Map<?, ?>) share.getSerializableExtra("map")).get("imagePath"));
            // The share progress bar is hidden again once the share screen has been started.
            assertEquals(View.GONE, activity.findViewById(R.id.pb_share).getVisibility());
        }
    }
}
