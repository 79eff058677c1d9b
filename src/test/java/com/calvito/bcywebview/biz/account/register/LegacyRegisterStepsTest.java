/*
 * Runs each screen against a LocalApi that answers paths under a prefix through a function of the
 * path. It records each request's path and parameters in order, so the assertions index into paths
 * and params. A user is signed in first, and each screen is built from the intent its start method
 * produced. The tests poll for finishing or for an adapter instead of assuming the answers are
 * already in.
 */
package com.calvito.bcywebview.biz.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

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
 * The older sign-up steps: the profile step (nothing in the tree opens it; its own start) saves the nickname and
 * gender and, for a user who follows no circle yet, opens the interests step with the gender; the interests step,
 * opened that way, lists the tags the server recommends for that gender in one mixed list (leaving out a tag without
 * a name), and the tags the user picks are followed when the step is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyRegisterStepsTest {

    @Test
    public void theProfileStepSavesTheNameAndGenderAndOpensTheInterests() throws Exception {
        // Every call under the prefix answers null, and the step still finishes and moves on.
        try (LocalApi api = new LocalApi("/apiv2/", path -> "null")) {
            LocalServer.signIn(7);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            RegisterUserInfoActivity.start(host);
            RegisterUserInfoActivity profile = Robolectric.buildActivity(RegisterUserInfoActivity.class,
                    Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
            ((EditText) profile.findViewById(R.id.nickname_et)).setText(" Lin ");
            ((RadioGroup) profile.findViewById(R.id.gender_selector)).check(R.id.female);
            // The nickname is sent trimmed, " Lin " as "Lin", and female goes out as sex 0, the
            // same value that is passed on as the gender extra.
            profile.findViewById(R.id.next_step).performClick();
            LocalServer.await(profile::isFinishing);

            assertTrue(profile.isFinishing());
            // The update's position is looked up, not assumed, and the path list is the failure
            // message if it is missing.
            int update = api.paths.indexOf("/apiv2/user/data/update");
            assertTrue(api.paths.toString(), update >= 0);
            assertEquals("Lin", api.params.get(update).getString("uname"));
            assertEquals(0, api.params.get(update).getInt("sex"));
            Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
            assertEquals(RegisterInterestsInfoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(0, next.getIntExtra("gender", -1));
        }
    }

    @Test
    public void listsTheRecommendedTagsAndFollowsThePickedOnes() throws Exception {
        // Three mixed tags; the third has an empty name, so the list shows two.
        try (LocalApi api = new LocalApi("/apiv2/user/", path -> path.endsWith("getrecommendtags")
                ? "{\"viewStyle\":2,\"mixTags\":[{\"id\":1,\"name\":\"Cosplay\",\"type\":\"tag\"},"
                + "{\"id\":2,\"name\":\"Comics\",\"type\":\"work\"},{\"id\":3,\"name\":\"\",\"type\":\"tag\"}]}"
                : "null")) {
            LocalServer.signIn(7);
            Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
            // Gender 0 must come back as the gender parameter of the first request.
            RegisterInterestsInfoActivity.start(profile, 0);
            Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
            RegisterInterestsInfoActivity activity = Robolectric.buildActivity(RegisterInterestsInfoActivity.class, intent)
                    .setup().get();
            RecyclerView tags = activity.findViewById(R.id.circle_list_1);
            LocalServer.await(() -> tags.getAdapter() != null);
            assertEquals(2, tags.getAdapter().getItemCount());
            assertEquals(0, api.params.get(0).getInt("gender"));

            // Lays the list out at 1080 by 1920 so view holders exist for the lookup below.
            tags.measure(0, 0);
            tags.layout(0, 0, 1080, 1920);
            // Position 1 is Comics, the work: the follow call then carries a one-item JSON array
            // with type work and id "2" as a string.
            tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.circle_option).performClick();
            activity.findViewById(R.id.enter_main_page).performClick();
            // Two requests: the tag fetch and the follow.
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
