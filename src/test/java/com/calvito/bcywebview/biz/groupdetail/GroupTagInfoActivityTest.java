package com.calvito.bcywebview.biz.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calvito.bcywebview.biz.LocalApi;
import com.calvito.bcywebview.biz.groupdetail.tag.EditGquestionTagActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Team;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older list of a group's tags, opened as the group settings open it (the group id): the group's core tags come
 * from the server on this machine, the work first, and the add button opens the tag editor with the team.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GroupTagInfoActivityTest {

    @Test
    public void listsTheWorkAndTagsAndOpensTheEditor() throws Exception {
        String team = "{\"id\":\"w7\",\"work\":\"Blue Sky\",\"tags\":[{\"tag_id\":\"t1\",\"tag_name\":\"cos\"},"
                + "{\"tag_id\":\"t2\",\"tag_name\":\"draw\"}]}";
        try (LocalApi api = new LocalApi("/apiv2/group/", path -> team)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTagInfoActivity.class).putExtra("valueone", "g42");
            GroupTagInfoActivity activity = Robolectric.buildActivity(GroupTagInfoActivity.class, intent).setup().get();
            api.waitFor(1);
            assertEquals("/apiv2/group/coreTags", api.paths.get(0));
            assertEquals("g42", api.params.get(0).getString("gid"));

            ListView list = activity.findViewById(R.id.listView);
            // The work row, the two tags and the list's footer.
            assertEquals(4, list.getAdapter().getCount());

            activity.findViewById(R.id.tv_add_tag).performClick();
            Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(EditGquestionTagActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals("g42", editor.getStringExtra("valuetwo"));
            assertEquals("Blue Sky", ((Team) editor.getSerializableExtra("valueone")).getWork());
        }
    }

    @Test
    public void listsTheWorkOfATeamWithoutTags() throws Exception {
        try (LocalApi api = new LocalApi("/apiv2/group/", path -> "{\"id\":\"w7\",\"work\":\"Blue Sky\",\"tags\":null}")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTagInfoActivity.class).putExtra("valueone", "g42");
            GroupTagInfoActivity activity = Robolectric.buildActivity(GroupTagInfoActivity.class, intent).setup().get();
            api.waitFor(1);

            ListView list = activity.findViewById(R.id.listView);
            // The work row and the list's footer.
            assertNotNull(list.getAdapter());
            assertEquals(2, list.getAdapter().getCount());
        }
    }
}
