/*
 * Runs the cos info screen inside Robolectric against a local server and a seeded tag store, then
 * drives it by clicks and text. The server answers only the tag-history path and returns null for
 * every other path.
 */
package com.calvito.bcywebview.biz.post.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.Character;
import de.greenrobot.daoexample.model.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The cos post's info step, opened as the cos post opens it (the post under "valueone"): it offers the tags used
 * before, refuses a character's name as a tag, counts the title, and hands the post back with result 1001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CosInfoActivityTest {

    /**
     * Reads the label of the child at index in a tag area. Each tag child is expected to hold its
     * text in single_tag_cancel. If the view is missing, findViewById returns null and the cast
     * call throws.
     */
    private static String text(ViewGroup area, int index) {
        return ((TextView) area.getChildAt(index).findViewById(R.id.single_tag_cancel)).getText().toString();
    }

    @Test
    public void usedTagsAreOfferedAndThePostHandedBack() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // The id 9 signed in here is the same 9 that ends the seeded store key on the next line.
        LocalServer.signIn(9);
        // Seeds the used-tag store with one tag, "mine". The used list then shows it ahead of the
        // server's "art".
        SPHelper.putString(RuntimeEnvironment.getApplication(), "memorytag9", "costag", "[\"mine\"]");
        PostItem item = new PostItem();
        item.setWork("Tides");
        Character role = new Character();
        role.setCharacter("Ann");
        // The post's only character is "Ann". Typing that same name as a tag later is what the
        // screen must refuse.
        item.getCharacter().add(role);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosInfoActivity.class).putExtra("valueone", item);
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/api/post/getTagHistory")
                ? "{\"status\":1,\"data\":[\"art\"]}" : null);
             ActivityController<CosInfoActivity> controller = Robolectric.buildActivity(CosInfoActivity.class, intent).setup()) {
            CosInfoActivity activity = controller.get();
            ViewGroup chosen = activity.findViewById(R.id.tag_area);
            ViewGroup used = activity.findViewById(R.id.re_tags_area);
            // The used area must reach two children before the checks run: the stored tag first at
            // index 0, then the server's at index 1.
            LocalServer.await(() -> used.getChildCount() == 2);
            assertEquals("mine", text(used, 0));
            assertEquals("art", text(used, 1));
            // The character row stays hidden even though the post carries a character.
            assertEquals(View.GONE, activity.findViewById(R.id.ll_character).getVisibility());

            // Tapping the second used tag ("art") makes it the first chosen tag.
            used.getChildAt(1).performClick();
            ((EditText) activity.findViewById(R.id.et_tags)).setText("Ann");
            // Adding "Ann" is refused because it matches the character's name, so the chosen area
            // keeps its one tag.
            activity.findViewById(R.id.tag_group_add).performClick();
            assertEquals(1, chosen.getChildCount());
            ((EditText) activity.findViewById(R.id.et_title)).setText("Shore");
            // "Shore" has five characters, so the title counter reads "5".
            assertEquals("5", ((TextView) activity.findViewById(R.id.title_nums)).getText().toString());

            // Home closes the step with result 1001 and puts the post under "postitem". Its tag
            // list prints as [art], which shows that "Ann" never joined.
            activity.findViewById(R.id.base_action_bar_home).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(1001, shadowOf(activity).getResultCode());
            PostItem back = (PostItem) shadowOf(activity).getResultIntent().getSerializableExtra("postitem");
            assertEquals("Shore", back.getOptional().getTitle());
            assertEquals("[art]", back.getOptional().getTags().toString());
        }
    }
}
