/*
 * Drives the profile editor and its tag picker end to end against a local server. The handler
 * records each request path with its URL-decoded body and answers four user API paths with fixed
 * JSON. The test signs in as user 7 and opens the editor through the user service. It checks the
 * fields the detail answer fills, then follows the identity row into the picker, taps a second tag
 * and saves. Finally it checks both the recorded save request and the names the picker hands back.
 * The copy-on-write requests list the handler appends to is what the assertions read.
 */
package com.garnomex.biz.user.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.app.FirstStart;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The profile editor as the user service opens it for the signed-in user: it fills the form from the user API on
 * this machine, and its identity row opens the tag picker, which marks the user's tags, adds a tapped one and saves
 * both, handing their names back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditScreensTest {
    /**
     * Each entry is the path, one space, then the decoded body, so a filter on the path plus a
     * trailing space picks one endpoint's calls without matching a longer path that shares its
     * prefix.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void theEditorShowsTheProfileAndTheTagPickerSavesTags() throws Exception {
        // Try-with-resources closes the server however the test ends, since this class has no
        // tearDown.
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Decoding the form body lets the checks below match JSON such as "[1,2]" literally.
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/apiv2/user/detail":
                    // The editor must show sex 1 as the male label (asserted below), and the
                    // single utag is the identity row's text.
                    return "{\"status\":1,\"data\":{\"uid\":\"7\",\"uname\":\"Lin\",\"sex\":1,\"location\":\"Paris\","
                            + "\"utags\":[{\"ut_id\":\"1\",\"ut_name\":\"Cosplayer\"}]}}";
                case "/apiv2/user/getusertaglist":
                    // Two tags are offered in one group, and Artist, id 2, is the one the user
                    // lacks, so tapping it grows the user's row from one tag to two.
                    return "{\"status\":1,\"data\":[{\"utt_name\":\"Roles\",\"tags\":[{\"ut_id\":\"1\",\"ut_name\":\"Cosplayer\"},"
                            + "{\"ut_id\":\"2\",\"ut_name\":\"Artist\"}]}]}";
                case "/apiv2/user/getusertag":
                    // The user's current tags hold only Cosplayer, which is why the picker's count
                    // line is formatted with "1".
                    return "{\"status\":1,\"data\":[{\"ut_id\":\"1\",\"ut_name\":\"Cosplayer\"}]}";
                case "/apiv2/user/setusertag":
                    return "{\"status\":1,\"data\":[1,2]}";
                default:
                    return null;
            }
        })) {
            // Signs in with the uid that the detail answer carries.
            LocalServer.signIn(7);
            Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goEditInfoPage(mine);
            // The editor is built from the intent the service recorded on the host, so it gets the
            // same extras a real start would.
            EditInfoActivity editor = Robolectric.buildActivity(EditInfoActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
            EditText nickname = editor.findViewById(R.id.nickname_et);
            // The form fills only once the detail answer is handled, so the check waits for a
            // non-empty nickname before reading any field.
            LocalServer.await(() -> nickname.getText().length() > 0);
            assertEquals("Lin", nickname.getText().toString());
            assertEquals(editor.getString(R.string.male), ((TextView) editor.findViewById(R.id.tv_gender)).getText().toString());
            assertEquals("Paris", ((TextView) editor.findViewById(R.id.tv_city)).getText().toString());
            assertEquals("Cosplayer", ((TextView) editor.findViewById(R.id.tv_identify)).getText().toString());

            editor.findViewById(R.id.tv_identify).performClick();
            // The picker is started for a result, so it comes from the for-result queue, and its
            // result is read later from the picker's own shadow.
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            EditUserTagActivity tags = Robolectric.buildActivity(EditUserTagActivity.class, started.intent).setup().get();
            ViewGroup mineRow = tags.findViewById(R.id.my_identify_container);
            // Waits until the user's row shows their one current tag.
            LocalServer.await(() -> mineRow.getChildCount() == 1);
            assertEquals(tags.getString(R.string.my_identify, "1"), ((TextView) tags.findViewById(R.id.my_identify_num)).getText().toString());

            // Artist is found among the offered tags, and the tap adds it to the user's row at
            // once, so the count is checked without waiting.
            FirstStart.find(tags.findViewById(R.id.identify_container), "Artist").performClick();
            assertEquals(2, mineRow.getChildCount());
            tags.findViewById(R.id.base_action_bar_right_text).performClick();
            // The picker finishes only after its save request is answered.
            LocalServer.await(tags::isFinishing);
            // A missing save request becomes an empty string, which fails the check below and
            // serves as its message.
            String saved = requests.stream().filter(r -> r.startsWith("/apiv2/user/setusertag ")).findFirst().orElse("");
            // Both tag ids in row order: the existing 1, then the tapped 2.
            assertTrue(saved, saved.contains("[1,2]"));
            assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
            // Names come back in row order: the tag the user had, then the one tapped.
            assertEquals(Arrays.asList("Cosplayer", "Artist"),
                    shadowOf(tags).getResultIntent().getStringArrayListExtra(EditUserTagActivity.EXTRA_TAG_NAMES));
        }
    }
}
