package com.calvito.bcywebview.biz.post.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older written-post screens, each opened as its callers open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WritePostScreensTest {

    private static String text(ViewGroup area, int index) {
        return ((TextView) area.getChildAt(index).findViewById(R.id.single_tag_cancel)).getText().toString();
    }

    /**
     * The info step of a fanfic (the post under "valueone"): it offers the tags used before, takes a picked one but
     * not a character's name, adds a character row, and hands the post back with result 1001 without blank rows.
     */
    @Test
    public void infoStepEditsTagsAndCharacters() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        LocalServer.signIn(4);
        SPHelper.putString(RuntimeEnvironment.getApplication(), "memorytag4", "writetag", "[\"mine\"]");
        PostItem item = new PostItem();
        item.setType("fanfic");
        item.setWork("Lanterns");
        item.getOptional().getTags().add("cos");
        item.getOptional().getCharacter().add("Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteInfoActivity.class).putExtra("valueone", item);
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/api/post/getTagHistory")
                ? "{\"status\":1,\"data\":[\"art\"]}" : null);
             ActivityController<WriteInfoActivity> controller = Robolectric.buildActivity(WriteInfoActivity.class, intent).setup()) {
            WriteInfoActivity activity = controller.get();
            ViewGroup chosen = activity.findViewById(R.id.tag_area);
            ViewGroup used = activity.findViewById(R.id.re_tags_area);
            ListView characters = activity.findViewById(R.id.lv_character);
            LocalServer.await(() -> used.getChildCount() == 2);
            assertEquals("mine", text(used, 0));
            assertEquals("art", text(used, 1));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_character).getVisibility());
            assertEquals("Ann", ((TextView) characters.getChildAt(0).findViewById(R.id.character_mname)).getText().toString());

            used.getChildAt(1).performClick();
            ((EditText) activity.findViewById(R.id.et_tags)).setText("Ann");
            activity.findViewById(R.id.tag_group_add).performClick();
            assertEquals(2, chosen.getChildCount());
            assertEquals("art", text(chosen, 1));

            activity.findViewById(R.id.rl_add_character).performClick();
            ShadowLooper.idleMainLooper();
            characters.measure(0, 0);
            characters.layout(0, 0, 480, 2000);
            assertEquals(2, characters.getChildCount());

            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(1001, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertTrue(result.getBooleanExtra("change", false));
            PostItem back = (PostItem) result.getSerializableExtra("postitem");
            assertEquals("[cos, art]", back.getOptional().getTags().toString());
            assertEquals("[Ann]", back.getOptional().getCharacter().toString());
        }
    }
}
