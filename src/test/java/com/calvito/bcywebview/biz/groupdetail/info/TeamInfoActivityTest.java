/*
 * Opens TeamInfoActivity with a QuestionInfo parsed by BCYGson from inline JSON, then checks the
 * views filled from it and the intent its members row starts. A LocalApi under /apiv2/group/
 * answers every request with null, so the checked values can come only from the passed info.
 */
package com.calvito.bcywebview.biz.groupdetail.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.LocalApi;
import com.calvito.bcywebview.biz.groupdetail.groupmember.GroupMemberActivity;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.BCYGson;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.daoexample.model.QuestionInfo;

/**
 * The older group info screen, opened as the team page opens it (the group's question info): the group's name,
 * creator, member count and member heads are shown, and the members row opens the member list with the group id and
 * count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TeamInfoActivityTest {

    @Test
    public void showsTheGroupAndOpensItsMembers() throws Exception {
        try (LocalApi api = new LocalApi("/apiv2/group/", path -> "null")) {
            // The group name, the admin's name, member_num and the two members each feed one of
            // the checked views.
            QuestionInfo info = BCYGson.get().fromJson("{\"group\":{\"gid\":\"g42\",\"uid\":\"7\",\"name\":\"Cos team\","
                    + "\"member_num\":\"2\"},\"admin\":{\"name\":\"Aya\"},"
                    + "\"members\":[{\"uid\":\"1\",\"avatar\":\"\"},{\"uid\":\"2\",\"avatar\":\"\"}]}", QuestionInfo.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class).putExtra("valueone", info);
            TeamInfoActivity activity = Robolectric.buildActivity(TeamInfoActivity.class, intent).setup().get();
            assertEquals("Cos team", ((TextView) activity.findViewById(R.id.tv_topicname_name)).getText().toString());
            assertEquals("Aya", ((TextView) activity.findViewById(R.id.tv_creator_name)).getText().toString());
            assertEquals(String.format(activity.getString(R.string.nums_focus_talk), "2"),
                    ((TextView) activity.findViewById(R.id.tv_topicmumber)).getText().toString());
            // One head view for each entry in members, so two children.
            assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_topicmember)).getChildCount());

            activity.findViewById(R.id.rl_member_desc).performClick();
            Intent members = shadowOf(activity).getNextStartedActivity();
            assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
            // The member list gets the gid and the member_num string unchanged, under valueone and
            // valuetwo.
            assertEquals("g42", members.getStringExtra("valueone"));
            assertEquals("2", members.getStringExtra("valuetwo"));
        }
    }
}
