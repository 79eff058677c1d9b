/*
 * Builds the share panel straight from intents shaped as its callers build them, and checks which
 * rows show and what each action does. Most tests use the "map" intent from shareIntent, with the
 * warn button off. The block and delete tests each start their own LocalServer that answers only
 * the one path they use and logs decoded bodies. Confirmations are clicked through ShadowDialog,
 * and replies are awaited with LocalServer.await.
 */
package com.calvito.bcywebview.biz.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.component.activity.PublishNoteEditActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.UserDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older share panel, opened as the topic, statistics and achievement screens open it (a "map" of what to
 * share, the warn button off): copy link puts the link on the clipboard and closes; with copy link off too no
 * control is left and the split line goes; a shown user is blocked through the app's block request; opened on one's
 * own work as the older detail opens it, the edit opens the publish editor and the delete sends the item delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ShareActivityTest {

    /**
     * Builds a map of title, content, url and an empty imagePath, with showWarnBtn false. Tests
     * chain more extras onto the returned intent.
     */
    private static Intent shareIntent(Application app) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", "Topic");
        map.put("content", "A topic");
        map.put("url", "http://app.example/special/detail/3");
        map.put("imagePath", "");
        return new Intent(app, ShareActivity.class).putExtra("showWarnBtn", false).putExtra("map", map);
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboardAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, shareIntent(app)).setup().get();
        // With a map and no timeline, the share and split lines show, while the report and delete
        // rows are hidden. Visibility is read on each icon's parent because the whole row is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_line).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_split).getVisibility());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.iv_report).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.iv_delete).getParent()).getVisibility());

        // Copy link puts the map's url on the clipboard, toasts copy_complate and finishes.
        activity.findViewById(R.id.iv_copy_link).performClick();
        // Runs the work the click posted before the clipboard and toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.example/special/detail/3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_complate), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCopyLinkNoControlIsLeftAndTheSplitLineGoes() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                shareIntent(app).putExtra("showCopyLink", false)).setup().get();
        // With showCopyLink false the copy row is hidden too, and the split line goes with it.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.iv_copy_link).getParent()).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line_split).getVisibility());
    }

    @Test
    public void aMapWithoutTimelineOpensWithNoReportEvenWhenTheWarnButtonIsLeftOn() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Only the map is copied across, so showWarnBtn is not set in this intent; the report row
        // is still hidden.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("map", shareIntent(app).getSerializableExtra("map"));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_line).getVisibility());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.iv_report).getParent()).getVisibility());
    }

    @Test
    public void blockingTheShownUserSendsTheBlockAndTurnsTheRowToUnblock() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/user/setting/block/action")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":\"ok\"}";
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            // The block request goes through BCYCaller, so the caller is initialised and user 42
            // is signed in.
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            UserDetail user = new UserDetail();
            user.setUid("9");
            // A user with uid 9 who is not blocked, so the row starts as putinto_blocklist.
            user.setIs_blocked(0);
            ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                    shareIntent(app).putExtra("showblock", true).putExtra("user", user)).setup().get();
            TextView blockText = activity.findViewById(R.id.tv_block);
            assertEquals(app.getString(R.string.putinto_blocklist), blockText.getText().toString());

            activity.findViewById(R.id.iv_block).performClick();
            // The block is confirmed through the dialog's action view, which sends the request.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_action).performClick();
            // Polls the passed user object until it reads blocked.
            LocalServer.await(() -> user.getIs_blocked() == 1);
            // The bid is accepted whether the body carries it as a JSON field or a form field, as
            // long as it is 9.
            assertTrue(sent.get(0), sent.get(0).contains("\"bid\":\"9\"") || sent.get(0).contains("bid=9"));
            assertEquals(app.getString(R.string.deletefrom_blocklist), blockText.getText().toString());
        }
    }

    @Test
    public void ownWorkIsEditedInThePublishEditorAndDeletedThroughTheItemDelete() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/item/deletePost")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":null}";
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            LocalServer.signIn(42);
            Timeline timeline = new Timeline();
            // The timeline's uid 42 matches the signed-in user. Type 301 and post 77 describe the
            // work, and the delete row shows because showDelBtn is set.
            timeline.setUid("42");
            timeline.setTimelineType(301);
            timeline.setDp_id("8");
            timeline.setPost_id("77");
            Intent intent = new Intent(app, ShareActivity.class).putExtra("showDelBtn", true).putExtra("timeline", timeline);
            ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            assertEquals(View.GONE, ((View) activity.findViewById(R.id.iv_report).getParent()).getVisibility());
            assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.iv_delete).getParent()).getVisibility());

            // Edit starts PublishNoteEditActivity.
            activity.findViewById(R.id.iv_edit).performClick();
            assertEquals(PublishNoteEditActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // Delete is checked on a new panel built from the same intent.
            ShareActivity again = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            again.findViewById(R.id.iv_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            LocalServer.await(again::isFinishing);
            // The delete body carries item_id=77, taken from post_id, and the panel finishes with
            // RESULT_CODE_DELETED.
            assertTrue(sent.get(0), sent.get(0).contains("item_id=77"));
            assertEquals(ShareActivity.RESULT_CODE_DELETED, shadowOf(again).getResultCode());
        }
    }
}
