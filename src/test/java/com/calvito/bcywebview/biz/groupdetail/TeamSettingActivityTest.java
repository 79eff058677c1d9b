/*
 * Drives TeamSettingActivity through Robolectric against a LocalApi that answers every request
 * under /apiv2/group/ with the same group detail. It checks the shown name and intro, then the
 * intent the tag row starts, then the intro refreshed after the editor returns. The single test
 * keeps a fixed order: setup, tag click, intro click, a faked editor result, and a wait on the API
 * before its recorded paths and params are read.
 */
package com.calvito.bcywebview.biz.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvito.bcywebview.biz.LocalApi;
import com.calvito.bcywebview.biz.setting.ChangeNickActivity;
import com.garnomex.biz.base.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older group settings, opened as the group question page opens them (picture, name, intro and group id): the
 * name and intro are shown, the tag row opens the group's tag list, and an intro saved in the editor is read back
 * from the group's detail on the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TeamSettingActivityTest {

    @Test
    public void showsTheGroupOpensItsTagsAndReloadsTheEditedIntro() throws Exception {
        // The responder ignores the path and always answers with one group whose intro holds bold
        // markup, so the final plain-text check shows the markup is not kept as literal tags in
        // tv_desc.
        try (LocalApi api = new LocalApi("/apiv2/group/", path -> "{\"group\":{\"gid\":\"g42\",\"intro\":\"New <b>intro</b>\"}}")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamSettingActivity.class)
                    .putExtra("valueone", "cover.png").putExtra("valuetwo", "Cos team")
                    .putExtra("valuethree", "Old intro").putExtra("gid", "g42");
            TeamSettingActivity activity = Robolectric.buildActivity(TeamSettingActivity.class, intent).setup().get();
            assertEquals("Cos team", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("Old intro", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());

            activity.findViewById(R.id.rl_tag).performClick();
            Intent tags = shadowOf(activity).getNextStartedActivity();
            assertEquals(GroupTagInfoActivity.class.getName(), tags.getComponent().getClassName());
            assertEquals("g42", tags.getStringExtra("valueone"));

            activity.findViewById(R.id.rl_intro).performClick();
            ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ChangeNickActivity.class.getName(), editor.intent.getComponent().getClassName());
            // Hands the editor's intent back with RESULT_OK and an empty data intent; this result,
            // not any edited text, is what leads the screen to ask the server for the group's
            // detail.
            shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
            // The detail request is made off the click, so index 0 of paths and params is only
            // read after the API has seen a request.
            api.waitFor(1);
            assertEquals("/apiv2/group/detail", api.paths.get(0));
            assertEquals("g42", api.params.get(0).getString("gid"));
            assertEquals("New intro", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        }
    }
}
