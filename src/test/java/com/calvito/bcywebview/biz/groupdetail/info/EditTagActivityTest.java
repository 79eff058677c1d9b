/*
 * Runs EditTagActivity under Robolectric against a LocalApi for /apiv2/, whose responder picks its
 * answer by the end of the request path. Each test goes through start, which signs in user 42,
 * builds a Team with one fixed and one editable tag, opens the screen and waits for the work
 * autocomplete request. The tests then act on views and read the handed-back Team through result.
 * Requests finish asynchronously and other parts of the app may send their own, so every wait goes
 * through awaitRequest.
 */
package com.calvito.bcywebview.biz.groupdetail.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.tencent.mmkv.ShadowMMKV;

import com.garnomex.commonbiz.model.TagDetail;

import de.greenrobot.daoexample.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The older editor of a group's work and tags, opened with the group (its work and tags) and its id: the stored work
 * is checked against the server's suggestions before it may be saved, tags are added and deleted on the server one
 * at a time, and each change is handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditTagActivityTest {

    /**
     * Returns only once the autocomplete request for the stored work has been answered, so each
     * test starts with the work field and save buttons already set from the server's suggestions.
     */
    private static EditTagActivity start(LocalApi api, String work) throws Exception {
        LocalServer.signIn(42);
        Team team = new Team();
        team.setWork(work);
        team.setIsCreator("true");
        List<TagDetail> tags = new ArrayList<>();
        TagDetail fixed = tag("1", "Cos");
        TagDetail own = tag("2", "Naruto");
        // Only the second tag is editable; the delete step clicks child 1, which is this tag,
        // while Cos at child 0 stays.
        own.setCan_edit(true);
        tags.add(fixed);
        tags.add(own);
        team.setTags(tags);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTagActivity.class)
                .putExtra("valueone", team).putExtra("valuetwo", "g7");
        EditTagActivity activity = Robolectric.buildActivity(EditTagActivity.class, intent).setup().get();
        awaitRequest(api, "/apiv2/search/autoComplete");
        return activity;
    }

    /** Waits for the screen's request to the path and its answer; requests of other parts of the app may come between. */
    private static void awaitRequest(LocalApi api, String path) throws InterruptedException {
        // Waits until the path is among the recorded requests, then lets pending work settle so
        // the screen has handled the answer; if the request never came, the assertion reports
        // every recorded path.
        LocalServer.await(() -> api.paths.contains(path));
        LocalServer.settle();
        assertTrue("requests: " + api.paths, api.paths.contains(path));
    }

    private static TagDetail tag(String id, String name) {
        TagDetail tag = new TagDetail();
        tag.setTag_id(id);
        tag.setTag_name(name);
        return tag;
    }

    private static Team result(EditTagActivity activity) {
        // After each change the screen sets result code 1, which is neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0), with the edited Team under the key team.
        assertEquals(1, shadowOf(activity).getResultCode());
        return (Team) shadowOf(activity).getResultIntent().getSerializableExtra("team");
    }

    @Test
    public void aKnownWorkMaySaveAndATagIsAddedAndDeleted() throws Exception {
        // autoComplete lists Bleach, so the stored work Bleach is accepted; addTag returns a tag
        // with id 9; every other path, deleteTag included, gets the literal null.
        try (LocalApi api = new LocalApi("/apiv2/", path -> path.endsWith("autoComplete") ? "[\"Bleach\"]"
                : path.endsWith("addTag") ? "{\"tag_id\":\"9\",\"tag_name\":\"Ichigo\",\"cover\":\"\"}" : "null")) {
            EditTagActivity activity = start(api, "Bleach");
            ViewGroup flow = activity.findViewById(R.id.add_tag_lv);
            // One child for each of the two stored tags.
            assertEquals(2, flow.getChildCount());
            assertEquals("Bleach", ((TextView) activity.findViewById(R.id.edit_group_autotv)).getText().toString());
            // A work found among the suggestions shows acg_group_save and hides
            // acg_group_save_vaild.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.acg_group_save).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.acg_group_save_vaild).getVisibility());

            ((EditText) activity.findViewById(R.id.tag_add_et)).setText("Ichigo");
            activity.findViewById(R.id.tag_group_add).performClick();
            awaitRequest(api, "/apiv2/group/addTag");
            // Once the server answers, the new tag is appended as the third child, and the result
            // Team already holds three tags.
            assertEquals(3, flow.getChildCount());
            assertEquals("Ichigo", ((TextView) flow.getChildAt(2).findViewById(R.id.single_tag_cancel)).getText().toString());
            assertEquals(3, result(activity).getTags().size());

            // Clicking child 1, the editable Naruto tag, deletes it on the server; what is left
            // keeps Cos first and Ichigo second.
            flow.getChildAt(1).performClick();
            awaitRequest(api, "/apiv2/group/deleteTag");
            assertEquals(2, flow.getChildCount());
            List<TagDetail> left = result(activity).getTags();
            assertEquals("Cos", left.get(0).getTag_name());
            assertEquals("Ichigo", left.get(1).getTag_name());
        }
    }

    @Test
    public void aWorkTheServerDoesNotKnowIsClearedAndSavedEmpty() throws Exception {
        // An empty suggestion list means the stored work Unknown is not among the server's works.
        try (LocalApi api = new LocalApi("/apiv2/", path -> path.endsWith("autoComplete") ? "[]" : "null")) {
            EditTagActivity activity = start(api, "Unknown");
            // The unknown work is cleared from the field, and saving then sends that empty work to
            // the modify path.
            assertEquals("", ((TextView) activity.findViewById(R.id.edit_group_autotv)).getText().toString());
            activity.findViewById(R.id.acg_group_save).performClick();
            awaitRequest(api, "/apiv2/item/group/modify");
            assertEquals("", result(activity).getWork());
            assertEquals(activity.getString(R.string.modify_work_succ), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aRepeatedOrEmptyTagIsRefusedWithoutARequest() throws Exception {
        // Every path answers with one suggestion, so the work is accepted and only the screen's
        // own checks on the typed tag are exercised.
        try (LocalApi api = new LocalApi("/apiv2/", path -> "[\"Bleach\"]")) {
            EditTagActivity activity = start(api, "Bleach");
            EditText input = activity.findViewById(R.id.tag_add_et);
            input.setText("Cos");
            activity.findViewById(R.id.tag_group_add).performClick();
            // settle lets the click's handling finish before the toast is read; no request is
            // awaited, since none should be sent.
            LocalServer.settle();
            // Cos already belongs to the team, so the duplicate name is refused with this toast.
            assertEquals(activity.getString(R.string.label_mutli_disable), ShadowToast.getTextOfLatestToast());
            input.setText("");
            activity.findViewById(R.id.tag_group_add).performClick();
            LocalServer.settle();
            assertEquals(activity.getString(R.string.label_shoudnot_benull), ShadowToast.getTextOfLatestToast());
            // Neither refusal reached the server.
            assertFalse(api.paths.contains("/apiv2/group/addTag"));
        }
    }
}
