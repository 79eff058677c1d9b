/*
 * Runs the success screen twice against a local server that stores URL-decoded request bodies by
 * path: once for a note, once for a group ask. Each run waits on a view the stats answer changes.
 * It then checks which panels and copy text are shown. The group-ask run also taps the right
 * action and checks the invite request sent before the screen closes.
 */
package com.calvito.bcywebview.biz.post.succ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The older publish-success screen, started with the published post's detail type as the newer one's callers
 * start theirs: it asks the post's stats (an item by item_id, a group ask by gid), shows the fans and topics or
 * the plain success text, and for a group ask sends the invites before it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostSuccActivityTest {

    /**
     * Builds the detail type with only its type and item_id. The type picks the stats call: "note"
     * goes to shareItem keyed by item_id, and "gask" goes to shareGroup keyed by gid.
     */
    private static Intent intentFor(String type, String itemId) {
        DetailType detailType = new DetailType();
        detailType.setType(type);
        detailType.setItem_id(itemId);
        return new Intent(RuntimeEnvironment.getApplication(), PostSuccActivity.class)
                .putExtra(PostSuccActivity.DETAIL_TYPE_KEY, detailType);
    }

    @Test
    public void notePostShowsItsFansAndTopics() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
                // Only shareItem is recorded and answered. Its body is decoded as it is stored, so
                // the test reads it as plain text.
                if (!path.equals("/api/item/shareItem")) return null;
                bodies.put(path, URLDecoder.decode(body, "UTF-8"));
                // The answer gives 12 fans, a core topic and two tags.
                return "{\"status\":1,\"data\":{\"all_follow_count\":\"12\",\"post_core\":{\"name\":\"Core\"},"
                        + "\"post_tags\":[{\"tag_name\":\"A\"},{\"tag_name\":\"B\"}]}}";
            });
             ActivityController<PostSuccActivity> controller =
                     Robolectric.buildActivity(PostSuccActivity.class, intentFor("note", "55")).setup()) {
            LocalServer.signIn(7);
            PostSuccActivity activity = controller.get();
            TextView count = activity.findViewById(R.id.count_tv);
            // contentEquals compares the count view's CharSequence without converting it to a
            // String first.
            LocalServer.await(() -> "12".contentEquals(count.getText()));

            String asked = bodies.get("/api/item/shareItem");
            assertTrue(asked, asked.contains("\"item_id\":\"55\""));
            // The topics line puts the core name first, then each tag, with two tabs between
            // entries: "Core\t\tA\t\tB".
            assertEquals("Core\t\tA\t\tB", ((TextView) activity.findViewById(R.id.tag_container)).getText().toString());
            // With fans present, the data panel shows, the plain success text is hidden, the note
            // copy text is used and the invites panel is hidden.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.data_container).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.post_succ).getVisibility());
            assertEquals(activity.getString(R.string.note_copy_write),
                    ((TextView) activity.findViewById(R.id.share_tv)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.invited_container).getVisibility());
        }
    }

    @Test
    public void groupAskWithNoFansInvitesItsUsersOnFinish() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
                // Every path is recorded before the filter, so the later inviteUser request is
                // captured even though it is answered with null.
                bodies.put(path, URLDecoder.decode(body, "UTF-8"));
                if (!path.equals("/api/group/shareGroup")) return null;
                // The answer gives zero fans and two invited users, with uids "1" and "2".
                return "{\"status\":1,\"data\":{\"all_follow_count\":\"0\","
                        + "\"invited_users\":[{\"uid\":\"1\"},{\"uid\":\"2\"}]}}";
            });
             ActivityController<PostSuccActivity> controller =
                     Robolectric.buildActivity(PostSuccActivity.class, intentFor("gask", "9")).setup()) {
            LocalServer.signIn(7);
            PostSuccActivity activity = controller.get();
            View invited = activity.findViewById(R.id.invited_container);
            // The invites panel turning visible marks the stats load as done.
            LocalServer.await(() -> invited.getVisibility() == View.VISIBLE);

            String asked = bodies.get("/api/group/shareGroup");
            assertTrue(asked, asked.contains("\"gid\":\"9\""));
            // With zero fans, the plain success text shows instead of the data panel, and the ask
            // copy text is used.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.post_succ).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.data_container).getVisibility());
            assertEquals(activity.getString(R.string.ask_copy_write),
                    ((TextView) activity.findViewById(R.id.share_tv)).getText().toString());

            // The right action sends the invites, then finishes. The invite body carries the gid
            // "9" as item_id and the uids joined by a comma as "1,2".
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            LocalServer.await(activity::isFinishing);
            String invite = bodies.get("/api/group/inviteUser");
            assertTrue(invite, invite.contains("\"item_id\":\"9\"") && invite.contains("\"uids\":\"1,2\""));
        }
    }
}
