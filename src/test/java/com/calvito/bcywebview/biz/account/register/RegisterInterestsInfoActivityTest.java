package com.calvito.bcywebview.biz.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The older sign-up interests step as the older profile step opens it (start with the chosen gender): it lists the
 * tags the server recommends for that gender in one mixed list (leaving out a tag without a name), and the tags the
 * user picks are followed when the step is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RegisterInterestsInfoActivityTest {

    @Test
    public void listsTheRecommendedTagsAndFollowsThePickedOnes() throws Exception {
        try (LocalApi api = new LocalApi("/apiv2/user/", path -> path.endsWith("getrecommendtags")
                ? "{\"viewStyle\":2,\"mixTags\":[{\"id\":1,\"name\":\"Cosplay\",\"type\":\"tag\"},"
                + "{\"id\":2,\"name\":\"Comics\",\"type\":\"work\"},{\"id\":3,\"name\":\"\",\"type\":\"tag\"}]}"
                : "null")) {
            LocalServer.signIn(7);
            Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
            RegisterInterestsInfoActivity.start(profile, 0);
            Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
            RegisterInterestsInfoActivity activity = Robolectric.buildActivity(RegisterInterestsInfoActivity.class, intent)
                    .setup().get();
            RecyclerView tags = activity.findViewById(R.id.circle_list_1);
            LocalServer.await(() -> tags.getAdapter() != null);
            assertEquals(2, tags.getAdapter().getItemCount());
            assertEquals(0, api.params.get(0).getInt("gender"));

            tags.measure(0, 0);
            tags.layout(0, 0, 1080, 1920);
            tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.circle_option).performClick();
            activity.findViewById(R.id.enter_main_page).performClick();
            api.waitFor(2);

            assertTrue(activity.isFinishing());
            assertTrue(api.paths.toString(), api.paths.get(1).endsWith("followhotsub"));
            JSONArray followed = new JSONArray(api.params.get(1).getString("data"));
            assertEquals(1, followed.length());
            assertEquals("work", followed.getJSONObject(0).getString("type"));
            assertEquals("2", followed.getJSONObject(0).getString("id"));
        }
    }
}
