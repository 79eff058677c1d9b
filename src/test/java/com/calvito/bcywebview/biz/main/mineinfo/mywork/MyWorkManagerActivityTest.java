/*
 * Checks the work manager against a local API whose single response lists a cos section and a
 * novel section. The test checks which sections are shown and what text they hold, then clicks
 * three entries and reads each started intent's target or extras.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older work manager: one section per kind of work the server gives (here cos and novel, no illust), with its
 * counts and newest posts; a section opens its works, the achievement line the achievements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyWorkManagerActivityTest {
    @Test
    public void showsEachKindOfWorkAndOpensItsScreens() throws Exception {
        // The cos entry has 12 posts and two image posts. The novel entry has wp_id 9, two titled
        // posts and a novel set with 5 subscribers. No illust entry is given.
        try (LocalApi api = new LocalApi("/api/my/", path -> "[{\"type\":\"cos\",\"cp_id\":\"7\",\"post_count\":\"12\","
                + "\"ding_num\":\"30\",\"new_posts\":[{\"img_src\":\"http://127.0.0.1/a.png\"},{\"img_src\":\"http://127.0.0.1/b.png\"}]},"
                + "{\"type\":\"novel\",\"wp_id\":\"9\",\"post_count\":\"2\",\"ding_num\":\"4\",\"new_posts\":[{\"title\":\"Sea\"},"
                + "{\"title\":\"Sky\"}],\"novel_set\":{\"set_num\":\"1\",\"subscribed_num\":\"5\"}}]")) {
            LocalServer.signIn(42);
            MyWorkManagerActivity activity = Robolectric.buildActivity(MyWorkManagerActivity.class).setup().get();
            api.waitFor(1);
            assertEquals("/api/my/getMyWork", api.paths.get(0));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.view_cos_work).getVisibility());
            // No illust entry in the response leaves the drawing section gone.
            assertEquals(View.GONE, activity.findViewById(R.id.view_draw_work).getVisibility());
            assertEquals("12", ((TextView) activity.findViewById(R.id.tv_cos_worksnum)).getText().toString());
            // The novel section's second post title, Sky, is shown in the second slot.
            assertEquals("Sky", ((TextView) activity.findViewById(R.id.tv_write_two)).getText().toString());
            // With only two novel posts, the third slot is invisible rather than gone.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_write_three).getVisibility());
            // The series order count shows subscribed_num, 5, not set_num.
            assertEquals("5", ((TextView) activity.findViewById(R.id.tv_series_ordernum)).getText().toString());

            activity.findViewById(R.id.view_cos_work).performClick();
            Intent works = shadowOf(activity).getNextStartedActivity();
            // The cos section opens the works list with its type, cos, and its cp_id, 7, as string
            // extras.
            assertEquals(MainWorkActivity.class.getName(), works.getComponent().getClassName());
            assertEquals("cos", works.getStringExtra("valueone"));
            assertEquals("7", works.getStringExtra("valuetwo"));
            activity.findViewById(R.id.view_writer_statistics).performClick();
            Intent statistics = shadowOf(activity).getNextStartedActivity();
            // The writer statistics entry sends int extra 1 and the novel wp_id 9. These are the
            // extras the statistics screen is opened with in its own test.
            assertEquals(1, statistics.getIntExtra("valueone", -1));
            assertEquals("9", statistics.getStringExtra("valuetwo"));
            activity.findViewById(R.id.achievement_line).performClick();
            assertEquals(AchievementActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
