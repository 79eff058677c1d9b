/*
 * Checks EditDetailTagsActivity with a LocalApi that answers every path under /api/tag/ and logs
 * the paths it is sent. The start helper signs in user 42 and builds the activity with numbered
 * TagDetail tags, type 302, ud_id 77, work Bleach and character Ichigo. The chip helper reads one
 * tag's text from the tag container. One test adds Rukia, deletes the first tag and reads the tags
 * handed back on back press. The other enters refused names, checking each latest toast and that
 * no request went out.
 */
package com.calvito.bcywebview.biz.detail.tags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.TagDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older editor of a post's tags, opened with the post's tags, kind, ids, work and character names: each tag is
 * added and deleted on the server, the kind's limit and the work and character names are refused, and going back
 * hands the edited tags to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditDetailTagsActivityTest {

    /**
     * Tag ids are 1-based positions: start("Cos", "Daily") makes tag 1 Cos and tag 2 Daily.
     */
    private static EditDetailTagsActivity start(String... names) {
        LocalServer.signIn(42);
        ArrayList<TagDetail> tags = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            tags.add(new TagDetail(String.valueOf(i + 1), names[i], null));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDetailTagsActivity.class)
                .putExtra("tags", tags).putExtra("type", 302).putExtra("ud_id", "77").putExtra("work", "Bleach")
                .putStringArrayListExtra("character", new ArrayList<>(Arrays.asList("Ichigo")));
        return Robolectric.buildActivity(EditDetailTagsActivity.class, intent).setup().get();
    }

    private static String chip(ViewGroup flow, int index) {
        // The label is read from the single_tag_cancel view inside the child at that index.
        return ((TextView) flow.getChildAt(index).findViewById(R.id.single_tag_cancel)).getText().toString();
    }

    @Test
    public void aTagIsAddedAndDeletedAndTheTagsGoBack() throws Exception {
        try (LocalApi api = new LocalApi("/api/tag/",
                path -> path.endsWith("addTag") ? "{\"tag_id\":\"5\",\"tag_name\":\"Rukia\"}" : "null")) {
            EditDetailTagsActivity activity = start("Cos", "Daily");
            ViewGroup flow = activity.findViewById(R.id.add_tag_lv);
            // Before any edit, index 1 is the second starting tag.
            assertEquals("Daily", chip(flow, 1));

            ((EditText) activity.findViewById(R.id.tag_add_et)).setText("Rukia");
            activity.findViewById(R.id.tag_group_add).performClick();
            // waitFor(1) is called before paths.get(0) is read, so the first request has been
            // logged.
            api.waitFor(1);
            assertEquals("/api/tag/addTag", api.paths.get(0));
            // Two starting tags plus Rukia make three children, with Rukia last at index 2.
            assertEquals(3, flow.getChildCount());
            assertEquals("Rukia", chip(flow, 2));

            // Tapping the first chip deletes Cos, so Daily shifts to index 0.
            flow.getChildAt(0).performClick();
            api.waitFor(2);
            assertEquals("/api/tag/deleteTag", api.paths.get(1));
            assertEquals("Daily", chip(flow, 0));

            activity.onBackPressed();
            // 1000 is the result code expected when the tags are handed back.
            assertEquals(1000, shadowOf(activity).getResultCode());
            // Unchecked cast; the remaining tags come back in order, Daily then Rukia, so index 1
            // is Rukia.
            List<TagDetail> back = (List<TagDetail>) shadowOf(activity).getResultIntent().getSerializableExtra("tags");
            assertEquals(2, back.size());
            assertEquals("Rukia", back.get(1).getTag_name());
        }
    }

    @Test
    public void theKindsLimitTheWorkAndACharacterAreRefused() throws Exception {
        try (LocalApi api = new LocalApi("/api/tag/", path -> "null")) {
            EditDetailTagsActivity activity = start("Cos", "Daily");
            EditText input = activity.findViewById(R.id.tag_add_et);
            // Each pair is the entered name and the toast it must raise: the work name, the
            // character name, then a tag already present.
            String[][] refused = {{"Bleach", activity.getString(R.string.tag_work_cannot_repeat)},
                    {"Ichigo", activity.getString(R.string.tag_role_cannot_repeat)},
                    {"Cos", activity.getString(R.string.label_mutli_disable)}};
            for (String[] each : refused) {
                input.setText(each[0]);
                activity.findViewById(R.id.tag_group_add).performClick();
                // settle is called so the toast is in place before it is read.
                LocalServer.settle();
                assertEquals(each[1], ShadowToast.getTextOfLatestToast());
            }
            // A second activity starts with three tags, the kind's limit, so any fourth name is
            // refused.
            EditDetailTagsActivity full = start("Cos", "Daily", "Art");
            ((EditText) full.findViewById(R.id.tag_add_et)).setText("More");
            full.findViewById(R.id.tag_group_add).performClick();
            LocalServer.settle();
            assertEquals(activity.getString(R.string.label_three_limit), ShadowToast.getTextOfLatestToast());
            // None of the four refusals reached the server: the path log is still empty.
            assertEquals(0, api.paths.size());
        }
    }
}
