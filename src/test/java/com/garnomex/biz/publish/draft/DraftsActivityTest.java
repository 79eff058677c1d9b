/*
 * Checks that the draft box lists drafts from two sources: one returned by the server's draft list
 * and one saved on the device through DraftPresenter. setUp starts a server that answers every
 * path with status 1 and empty data, except the list path, which is recorded and returns one
 * draft. It also sets the session uid to "77" and marks the old-store migration as done for that
 * uid, and tearDown closes the server and clears the uid. The test saves the local draft, opens
 * the box through DraftsActivity.start on the application, and waits until the adapter holds both
 * entries. It then lays out the list and reads each row's title.
 */
package com.garnomex.biz.publish.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.draft.model.DraftPresenter;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The draft box, opened as the publish service opens it, lists the server's article drafts and the drafts kept on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DraftsActivityTest {

    private LocalServer server;
    /**
     * The server thread adds to this list while the test thread reads it, so a
     * CopyOnWriteArrayList keeps the two from clashing.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            String answer = "{\"status\":1,\"data\":{}}";
            if (path.equals("/apiv2/item/draft/list")) {
                paths.add(path);
                // The draft's "content" value is itself a JSON string with escaped quotes, holding
                // a title and HTML content. So the expected title, "Autumn trip notes", is two
                // levels of JSON deep.
                answer = "{\"status\":1,\"data\":[{\"id\":\"d1\",\"mtime\":\"1700000000\","
                        + "\"content\":\"{\\\"title\\\":\\\"Autumn trip notes\\\",\\\"content\\\":\\\"<p>Day one</p>\\\"}\"}]}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // The uid is set before the migration flag and before the local draft is saved; the flag
        // below is keyed by this same "77".
        SessionManager.getInstance().getUserSession().setBcyUid("77");
        // the old-store migration already ran for this user
        SPHelper.putBoolean(app, "draft_moved", "77", true);
    }

    @After
    public void tearDown() {
        server.close();
        // Resets the uid to the empty string.
        SessionManager.getInstance().getUserSession().setBcyUid("");
    }

    @Test
    public void listsServerAndLocalDrafts() throws Exception {
        PostItem note = new PostItem();
        note.setType("note");
        note.getOptional().setContent("Cosplay photos to sort");
        // Saved under the key "note-1" before the activity starts. The note sets only its type and
        // content.
        new DraftPresenter().saveDraft("note-1", note);

        Application app = RuntimeEnvironment.getApplication();
        // start is given the application, so the intent is read from the application's shadow.
        DraftsActivity.start(app);
        Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        DraftsActivity activity = Robolectric.buildActivity(DraftsActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.publish_draft_rl);
        // The list fills asynchronously, so the test waits until the adapter exists and holds at
        // least two items.
        LocalServer.await(() -> !(list.getAdapter() == null || list.getAdapter().getItemCount() < 2));
        // The draft list was requested exactly once.
        assertEquals(1, paths.size());
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates its child rows only during layout, so without this measure and
        // layout getChildCount would be zero and no titles could be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.publish_draft_item_title)).getText().toString());
        }
        // titles.toString() is the failure message, so a failing run shows every title that was
        // read.
        assertTrue(titles.toString(), titles.contains("Autumn trip notes"));
        // The local note has no title, yet its content appears in the title field of its row.
        assertTrue(titles.toString(), titles.contains("Cosplay photos to sort"));
        // With both drafts present, the empty view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.publish_rl_empty_view).getVisibility());
    }
}
