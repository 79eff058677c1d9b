/*
 * Checks the reward list and the intro editor against local endpoints. The first test lets
 * LocalApi answer every /api/reward/ path with a two-reward array, then lays the RecyclerView out
 * so its rows exist as child views. The second records each request as path plus decoded body,
 * types an intro and taps finish. It then checks the setIntro request, that the editor finishes,
 * and which activity it starts.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.LocalApi;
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older rewards received and their full-screen intro editor: the list shows each reward the server gives (who,
 * what, how many coins, for which post); the editor saves the typed intro and goes back to the rewards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyRewardActivityTest {
    @Test
    public void showsTheRewardsReceived() throws Exception {
        // Ann's reward has post_data titled Sea; Bob's has no post_data, and his value_coin is 20.
        try (LocalApi api = new LocalApi("/api/reward/", path -> "[{\"from_uname\":\"Ann\",\"pay_item_name\":\"Rose\","
                + "\"value_coin\":\"5\",\"post_data\":{\"title\":\"Sea\"}},{\"from_uname\":\"Bob\",\"pay_item_name\":\"Cake\","
                + "\"value_coin\":\"20\"}]")) {
            LocalServer.signIn(42);
            MyRewardActivity activity = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
            // Wait for the first request before reading api.paths.
            api.waitFor(1);
            assertEquals("/api/reward/getRewardList", api.paths.get(0));
            RecyclerView list = activity.findViewById(R.id.reward_list);
            // An item count of 2 means the data arrived, but the rows are not yet views.
            LocalServer.await(() -> list.getAdapter().getItemCount() == 2);
            // measure(0, 0) passes UNSPECIFIED specs; the layout at 1080 by 1920 then creates the
            // visible child views, with room for both rows.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            assertEquals(2, list.getChildCount());
            assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.reward_user)).getText().toString());
            assertEquals("Sea", ((TextView) list.getChildAt(0).findViewById(R.id.reward_post)).getText().toString());
            assertEquals("20", ((TextView) list.getChildAt(1).findViewById(R.id.reward_coin)).getText().toString());
        }
    }

    @Test
    public void editorSavesTheIntroAndGoesBackToTheRewards() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Every request is recorded as path?decoded-body and answered with null.
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            return null;
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            LocalServer.signIn(42);
            EditRewardActivity activity = Robolectric.buildActivity(EditRewardActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_comment)).setText("Thank you");
            // show_length counts the typed characters: "Thank you" is 9.
            assertEquals("9", ((TextView) activity.findViewById(R.id.show_length)).getText().toString());
            activity.findViewById(R.id.tv_finish).performClick();
            // The tap sends setIntro and finishes the editor, so wait for the finish before
            // checking the requests.
            LocalServer.await(() -> activity.isFinishing());
            assertTrue(sent.toString(), sent.stream().anyMatch(
                    s -> s.startsWith("/api/reward/setIntro?") && s.contains("intro=Thank you")));
            Intent back = shadowOf(activity).getNextStartedActivity();
            // On its way out the editor starts MyRewardActivity.
            assertEquals(MyRewardActivity.class.getName(), back.getComponent().getClassName());
        }
    }
}
