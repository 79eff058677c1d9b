/*
 * Checks the base-mode note page against a stub serving five kinds of request: likes, the
 * experiment fetch at "/common", reply posting, note detail, and null for everything else. setUp
 * initialises the app services for both tests, and tearDown resets shared experiment values and
 * closes the stub. The first test waits for the list to bind the note's rows, then signs in and
 * likes it from the bar. The second test serves a comment-count experiment and opens the comment
 * editor from the bar hint. It delivers the editor's result back by hand and waits for the posted
 * comment to show in the list.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.dataplatform.k;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.comment.view.EditCommentActivity;
import com.garnomex.commonbiz.abtest.AbTestManager;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base-mode note page, opened as the item navigator opens a note in base mode (start with type, item id and
 * action source): it loads the note from a local server and lists its author and text; the bar's like likes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BaseModeNoteDetailActivityTest {
    /**
     * Started in setUp and closed in tearDown.
     */
    private LocalServer server;
    /**
     * Paths of the like requests received, in order.
     */
    private final List<String> likes = new CopyOnWriteArrayList<>();
    /**
     * Written by the test and read by the handler; volatile makes the latest assignment visible to
     * the handler. It stays null until the second test assigns it, so in the first test "/common"
     * is answered with null.
     */
    private volatile String experiments;

    @Before
    public void setUp() throws Exception {
        // Checked in order: like prefix, then exact "/common", then exact reply path, then
        // anything outside detailv2 gets null, and the rest gets the note.
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/like/")) {
                likes.add(path);
                return "{\"status\":1,\"data\":\"\"}";
            }
            if (path.equals("/common")) {
                return experiments;
            }
            if (path.equals("/apiv2/item/reply/doreply")) {
                // The reply content "Lovely light" is the same text the second test types, so the
                // row it later finds carries that text.
                return "{\"status\":1,\"data\":{\"id\":\"c7\",\"uid\":\"5\",\"uname\":\"Noa\",\"content\":\"Lovely light\"}}";
            }
            if (!path.startsWith("/apiv2/item/detailv2")) {
                return null;
            }
            return "{\"status\":1,\"data\":{\"item_id\":\"601\",\"type\":\"note\",\"status\":1,\"ctime\":\"1700000000\",\"visible_status\":1,"
                    + "\"plain\":\"Sketches from the harbour\",\"profile\":{\"uid\":\"9\",\"uname\":\"Mira\",\"avatar\":\"\"}}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        k.values = new JSONObject();
        server.close();
    }

    @Test
    public void listsTheNoteFromTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseModeNoteDetailActivity.start(from, "note", "601", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BaseModeNoteDetailActivity activity = Robolectric.buildActivity(BaseModeNoteDetailActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.main_rv);
        long deadline = System.currentTimeMillis() + 20_000;
        // Waits up to 20 seconds for an adapter with at least one child. Each round idles the main
        // looper and then measures and lays the list out at 1080x1920, because a RecyclerView
        // creates no child views until it is laid out.
        while ((list.getAdapter() == null || list.getChildCount() == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(ProgressState.DONE, ((BcyProgress) activity.findViewById(R.id.note_detail_progress)).getState());
        // Searching from the list finds the name inside a bound row rather than elsewhere in the
        // page.
        assertEquals("Mira", ((TextView) list.findViewById(R.id.note_base_avatar_name)).getText().toString());
        assertEquals("Sketches from the harbour",
                ((TextView) list.findViewById(R.id.base_mode_detail_intro_tv)).getText().toString());

        // the signed-in reader likes it from the bar: the like goes out and the bar counts one more
        LocalServer.signIn(5);
        // the bar's layout inflates off the main thread
        LocalServer.await(() -> activity.findViewById(R.id.praise_click_container) != null);
        activity.findViewById(R.id.praise_click_container).performClick();
        LocalServer.await(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_praise)).getText().toString()));
        // Exactly one like request, to the "do" path.
        assertEquals("[/apiv2/item/like/do]", likes.toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void aPostedCommentShowsWhenTheNoteListsRecommendations() throws Exception {
        // the experiment on how many comments the note page shows above its recommendations, fetched as the app's start does
        experiments = "{\"data\":{\"item_detail_comment_num\":{\"val\":3,\"vid\":\"31\"}}}";
        // AbTestManager stays registered on the default EventBus once it has been initialised in
        // this JVM. In that case init is not repeated and k.f() runs instead.
        if (EventBus.getDefault().isRegistered(AbTestManager.INSTANCE)) {
            k.f();
        } else {
            AbTestManager.init(RuntimeEnvironment.getApplication(), false);
        }
        // Waits until the experiment getter returns 3, the val served from "/common".
        LocalServer.await(() -> ExperimentFlags.getItemDetailCommentNum(true) == 3);
        // Signed in before the page opens.
        LocalServer.signIn(5);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseModeNoteDetailActivity.start(from, "note", "601", "feed", null, false);
        BaseModeNoteDetailActivity activity = Robolectric.buildActivity(BaseModeNoteDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits until the bar's comment hint is actually on screen before clicking it.
        LocalServer.await(() -> activity.findViewById(R.id.tv_comment_guide).isShown());

        // the bar's comment hint opens the comment editor, whose posted comment comes back to the page
        activity.findViewById(R.id.tv_comment_guide).performClick();
        // The hint is expected to start the editor for a result; the shadow returns that intent
        // and its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        EditCommentActivity editor = Robolectric.buildActivity(EditCommentActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_comment)).setText("Lovely light");
        // Posting sends the reply request, which the stub answers with comment c7.
        editor.findViewById(R.id.tv_finish).performClick();
        // The editor finishing marks the end of its post.
        LocalServer.await(editor::isFinishing);
        // Robolectric does not route results between separately built activities, so the editor's
        // result code and intent are handed to the page here.
        shadowOf(activity).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        RecyclerView list = activity.findViewById(R.id.main_rv);
        // Each round lays the list out again before looking for a comment row, since new rows
        // appear only after layout.
        LocalServer.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewById(R.id.comment_content_tv) != null;
        });
        assertEquals("Lovely light", ((TextView) list.findViewById(R.id.comment_content_tv)).getText().toString());
    }
}
