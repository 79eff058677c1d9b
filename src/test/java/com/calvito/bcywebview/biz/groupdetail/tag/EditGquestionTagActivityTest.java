/*
 * Signs in user 42 before the test and signs out after it, so the editor runs for a known user and
 * the sign-in is not carried into other tests. The test opens EditGquestionTagActivity with a Team
 * parsed from JSON and group id g42, types a tag and clicks add. It then waits for the one request
 * to the LocalApi and checks that request's parameters, the new tag view and the Team handed back
 * on back.
 */
package com.calvito.bcywebview.biz.groupdetail.tag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.lib.base.utils.BCYGson;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older tag editor of a group, opened as the group's tag list opens it (the team and the group id), for a
 * signed-in user: the team's tags are shown, a new tag is added on the server on this machine and shown, and
 * leaving hands the edited team back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditGquestionTagActivityTest {

    @Before
    public void signIn() throws Exception {
        LocalServer.signIn(42);
    }

    @After
    public void signOut() throws Exception {
        LocalServer.signOut();
    }

    @Test
    public void addsATagAndHandsTheTeamBack() throws Exception {
        // Every request gets the same answer: a tag with id t9 named draw.
        try (LocalApi api = new LocalApi("/apiv2/group/", path -> "{\"tag_id\":\"t9\",\"tag_name\":\"draw\",\"cover\":\"\"}")) {
            Team team = BCYGson.get().fromJson("{\"id\":\"w7\",\"work\":\"Blue Sky\",\"is_creator\":\"true\","
                    + "\"tags\":[{\"tag_id\":\"t1\",\"tag_name\":\"cos\",\"can_edit\":true}]}", Team.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGquestionTagActivity.class)
                    .putExtra("valueone", team).putExtra("valuetwo", "g42");
            EditGquestionTagActivity activity = Robolectric.buildActivity(EditGquestionTagActivity.class, intent).setup().get();
            ViewGroup tags = activity.findViewById(R.id.add_tag_lv);
            // The team's tag, then the add button.
            assertEquals(2, tags.getChildCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout).getVisibility());

            ((EditText) activity.findViewById(R.id.post_tag_et)).setText("draw");
            activity.findViewById(R.id.post_add_tags).performClick();
            api.waitFor(1);
            assertEquals("/apiv2/group/addTag", api.paths.get(0));
            assertEquals("g42", api.params.get(0).getString("gid"));
            assertEquals("draw", api.params.get(0).getString("tag_name"));
            // Three children after the add: the new tag is inserted at index 1, before the add
            // button, and carries its tag id t9 as the view's tag.
            assertEquals(3, tags.getChildCount());
            assertEquals("t9", tags.getChildAt(1).getTag());

            // Back returns RESULT_OK with the edited Team under team; its second tag is the one
            // just added, after cos.
            activity.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Team edited = (Team) shadowOf(activity).getResultIntent().getSerializableExtra("team");
            assertEquals("draw", ((TagDetail) edited.getTags().get(1)).getTag_name());
        }
    }
}
