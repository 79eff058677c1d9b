/*
 * Robolectric tests of the written-post screens: the info step, the new-chapter and chapter-edit
 * screens, and the post and edit steps they open. LocalServer answers the API, and SPHelper stores
 * are preset or read to see what a screen remembers. Each test calls App.onCreate and signs in its
 * own user id, and the stored keys checked carry that id ("memorytag4", "memorytag5",
 * "noveldrafts6"). Two-step flows take the intent the first screen started and build the next
 * screen from it. Request bodies the handler recorded are read back with field and, for the post
 * data, Gson.
 */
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


import de.greenrobot.daoexample.model.DetailType;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The older written-post screens, each opened as its callers open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WritePostScreensTest {

    /**
     * Returns the label of the tag chip at index in the area, read from its single_tag_cancel text
     * view; an index with no child throws a NullPointerException.
     */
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
        // Preset tag history for user 4: file "memorytag4", key "writetag", holding a JSON array
        // with one tag.
        SPHelper.putString(RuntimeEnvironment.getApplication(), "memorytag4", "writetag", "[\"mine\"]");
        PostItem item = new PostItem();
        item.setType("fanfic");
        item.setWork("Lanterns");
        // The post starts with one tag, "cos", and one character, "Ann".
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
            // The used-tags area fills with the stored tag first and the server's history tag
            // after it, giving two chips.
            LocalServer.await(() -> used.getChildCount() == 2);
            assertEquals("mine", text(used, 0));
            assertEquals("art", text(used, 1));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_character).getVisibility());
            assertEquals("Ann", ((TextView) characters.getChildAt(0).findViewById(R.id.character_mname)).getText().toString());

            // Clicking "art" adds it after "cos". Typing the character name "Ann" and pressing add
            // leaves the chosen area at two chips.
            used.getChildAt(1).performClick();
            ((EditText) activity.findViewById(R.id.et_tags)).setText("Ann");
            activity.findViewById(R.id.tag_group_add).performClick();
            assertEquals(2, chosen.getChildCount());
            assertEquals("art", text(chosen, 1));

            activity.findViewById(R.id.rl_add_character).performClick();
            ShadowLooper.idleMainLooper();
            // A ListView creates its row views only during layout, so it is measured and laid out,
            // 480 by 2000, before the rows are counted.
            characters.measure(0, 0);
            characters.layout(0, 0, 480, 2000);
            // Two rows: "Ann" plus the blank row just added.
            assertEquals(2, characters.getChildCount());

            // Going back finishes with result 1001 and change=true; the blank character row is
            // dropped, leaving only "Ann".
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

    /**
     * Two covers, ids "1" and "2", with empty paths; both chapter tests answer the work-list
     * request with this.
     */
    private static final String COVERS = "{\"status\":1,\"data\":[{\"cover\":\"1\",\"path\":\"\"},{\"cover\":\"2\",\"path\":\"\"}]}";

    /**
     * Splits a form-encoded body on "&" and returns the UTF-8 URL-decoded value of the first pair
     * that starts with name followed by "="; returns null when none does. For example,
     * "wp_id=31&data=%5B%5D" with "wp_id" gives "31". Because "=" is part of the prefix, "data"
     * does not match a pair such as "data2=".
     */
    private static String field(String body, String name) throws Exception {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8.name());
            }
        }
        return null;
    }

    /**
     * A new chapter, opened as the series index opens it: its title is the series' name and the next number, the
     * text goes on to the post step, which lists the covers, asks for a work on a fanfic, and sends the post with
     * the chosen cover, remembering its tags; the chapter screen closes with it.
     */
    @Test
    public void newChapterIsPostedWithTheChosenCover() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        LocalServer.signIn(5);
        List<String> sent = new ArrayList<>();
        // Extras as the series index passes them: series name, last chapter number "2", type
        // fanfic, an empty fourth value, id "77" and the tag list ["cos"].
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class)
                .putExtra("valueone", "Lanterns").putExtra("valuetwo", "2").putExtra("valuethree", "fanfic")
                .putExtra("valuefour", "").putExtra("valuefive", "77")
                .putExtra("tag_array", new ArrayList<>(Arrays.asList("cos")));
        // Every path is recorded, and a submitPost body is added right after its path, so indexOf
        // plus one finds it. The work list gets COVERS, and every other path gets status 1 with
        // null data.
        try (LocalServer server = LocalServer.start((path, body) -> {
            sent.add(path);
            if (path.equals("/api/work/workList")) {
                return COVERS;
            }
            if (path.equals("/api/post/submitPost")) {
                sent.add(body);
            }
            return "{\"status\":1,\"data\":null}";
        });
             ActivityController<WriteArticleActivity> chapter = Robolectric.buildActivity(WriteArticleActivity.class, open).setup()) {
            WriteArticleActivity article = chapter.get();
            LocalServer.await(() -> article.contentLoaded);
            // The title is the series name followed by the next number, 2 + 1 = 3, giving
            // "Lanterns(3)".
            assertEquals("Lanterns(3)", article.titleEdit.getText().toString());
            article.contentEdit.setText("first\nsecond");
            article.findViewById(R.id.base_action_bar_right_text).performClick();
            Intent next = shadowOf(article).getNextStartedActivity();
            assertEquals(WritePostActivity.class.getName(), next.getComponent().getClassName());

            try (ActivityController<WritePostActivity> step = Robolectric.buildActivity(WritePostActivity.class, next).setup()) {
                WritePostActivity post = step.get();
                ViewGroup covers = post.findViewById(R.id.ll_write_covers);
                LocalServer.await(() -> covers.getChildCount() == 2);
                // The first cover starts checked; clicking the second cover unchecks it.
                assertEquals(View.VISIBLE, covers.getChildAt(0).findViewById(R.id.iv_write_cover_checked).getVisibility());
                covers.getChildAt(1).findViewById(R.id.iv_write_cover).performClick();
                assertEquals(View.INVISIBLE, covers.getChildAt(0).findViewById(R.id.iv_write_cover_checked).getVisibility());

                // The first send has no work on a fanfic, so it only shows the work_cant_benull
                // toast and no submitPost request is made.
                post.findViewById(R.id.base_action_bar_right_text).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(post.getString(R.string.work_cant_benull), ShadowToast.getTextOfLatestToast());
                assertTrue(!sent.contains("/api/post/submitPost"));

                post.workEdit.setText("Lanterns");
                post.findViewById(R.id.base_action_bar_right_text).performClick();
                LocalServer.await(post::isFinishing);
                assertEquals(android.app.Activity.RESULT_OK, shadowOf(post).getResultCode());
                // The recorded body follows its path in the list; its "data" field is the post as
                // JSON.
                String data = field(sent.get(sent.indexOf("/api/post/submitPost") + 1), "data");
                PostItem item = new com.google.gson.Gson().fromJson(data, PostItem.class);
                // The post carries the second cover's id, the series id from "valuefive", the text
                // split into lines, and the passed-on tags.
                assertEquals("2", item.getCover());
                assertEquals("77", item.getWns_id());
                assertEquals("[first, second]", item.getContent().toString());
                assertEquals("[cos]", item.getOptional().getTags().toString());
                // The sent tags are remembered for user 5 under "memorytag5"/"writetag".
                assertEquals("[\"cos\"]", SPHelper.getString(post, "memorytag5", "writetag", "[]"));

                // Delivering RESULT_OK for request code 100 to the chapter screen closes it.
                chapter.get().onActivityResult(100, android.app.Activity.RESULT_OK, null);
                assertTrue(article.isFinishing());
            }
        }
    }

    /**
     * Leaving a chapter with text asks first; saving keeps it as the user's draft.
     */
    @Test
    public void leavingWithTextSavesADraft() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        LocalServer.signIn(6);
        // Only the type is passed here; there are no series extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class).putExtra("valuethree", "fiction");
        try (LocalServer server = LocalServer.start((path, body) -> null);
             ActivityController<WriteArticleActivity> chapter = Robolectric.buildActivity(WriteArticleActivity.class, open).setup()) {
            WriteArticleActivity article = chapter.get();
            article.titleEdit.setText("Night");
            // Back with a title typed does not finish at once but opens a dialog; its action saves
            // the draft, and the draft count for user 6 becomes "1".
            article.onBackPressed();
            assertTrue(!article.isFinishing());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.tv_dialog_action).performClick();
            assertTrue(article.isFinishing());
            assertEquals("1", SPHelper.getString(article, "noveldrafts6", "novel_count", "0"));
        }
    }

    /**
     * A chapter opened for editing as its detail page does (the chapter's ids under "edit_data"): the server's
     * title and paragraphs fill the form, and the edit step sends the post back for the same ids.
     */
    @Test
    public void chapterEditIsLoadedAndSentForItsIds() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        LocalServer.signIn(7);
        DetailType type = new DetailType();
        // Timeline type 306, with wp_id "31" used to load the chapter and rp_id "2" used when
        // sending the edit.
        type.setTimelineType(306);
        type.setWp_id("31");
        type.setRp_id("2");
        List<String> sent = new ArrayList<>();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditArticleActivity.class).putExtra("edit_data", type);
        try (LocalServer server = LocalServer.start((path, body) -> {
            sent.add(path);
            sent.add(body);
            if (path.equals("/api/article/editArticleDetail")) {
                // The detail answer has HTML in its first paragraph and cover "2".
                return "{\"status\":1,\"data\":{\"title\":\"Dawn\",\"type\":\"fiction\",\"cover\":\"2\",\"content\":[\"<b>one</b>\",\"two\"]}}";
            }
            return path.equals("/api/work/workList") ? COVERS : null;
        });
             ActivityController<EditArticleActivity> edit = Robolectric.buildActivity(EditArticleActivity.class, open).setup()) {
            EditArticleActivity article = edit.get();
            LocalServer.await(() -> article.contentLoaded);
            // The detail request sends the wp_id from the DetailType.
            assertEquals("31", field(sent.get(sent.indexOf("/api/article/editArticleDetail") + 1), "wp_id"));
            assertEquals("Dawn", article.titleEdit.getText().toString());
            // Tags are stripped, and each paragraph ends with a newline: "<b>one</b>" and "two"
            // become "one\ntwo\n".
            assertEquals("one\ntwo\n", article.contentEdit.getText().toString());
            article.findViewById(R.id.base_action_bar_right_text).performClick();
            Intent next = shadowOf(article).getNextStartedActivity();
            assertEquals(WriteEditActivity.class.getName(), next.getComponent().getClassName());

            try (ActivityController<WriteEditActivity> step = Robolectric.buildActivity(WriteEditActivity.class, next).setup()) {
                WriteEditActivity post = step.get();
                ViewGroup covers = post.findViewById(R.id.ll_write_covers);
                LocalServer.await(() -> covers.getChildCount() == 2);
                // The post's cover "2" is preselected, so the second cover shows as checked.
                assertEquals(View.VISIBLE, covers.getChildAt(1).findViewById(R.id.iv_write_cover_checked).getVisibility());
                post.findViewById(R.id.base_action_bar_right_text).performClick();
                LocalServer.await(post::isFinishing);
                // The edit submit carries rp_id "2" and the paragraphs without the trailing empty
                // line, as [one, two].
                String body = sent.get(sent.indexOf("/api/article/editArticleSubmit") + 1);
                assertEquals("2", field(body, "rp_id"));
                assertEquals("[one, two]", new com.google.gson.Gson().fromJson(field(body, "data"), PostItem.class).getContent().toString());
            }
        }
    }
}
