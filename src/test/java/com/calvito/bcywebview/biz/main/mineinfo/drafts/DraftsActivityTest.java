/*
 * Checks the older draft box: it opens through DraftsActivity.start with a signed-in user, loads
 * article drafts from a local server and drafts saved on the device, and shows either the drafts
 * or its empty view. The server answers the draft list path with "data" set to serverDrafts and
 * every other path with an empty data object. setUp signs in user 77 and marks the store migration
 * done for that user; tearDown signs out and closes the server.
 */
package com.calvito.bcywebview.biz.main.mineinfo.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.publish.draft.model.DraftPresenter;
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

/**
 * The older draft box, opened through its own start behind the sign-in check, lists the server's article drafts and
 * the drafts kept on the device; with none it shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DraftsActivityTest {
    private LocalServer server;
    /**
     * Read by the server lambda at request time, so a test sets it before opening; the default
     * empty array gives the empty state.
     */
    private String serverDrafts = "[]";

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> path.equals("/apiv2/item/draft/list")
                ? "{\"status\":1,\"data\":" + serverDrafts + "}" : "{\"status\":1,\"data\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        LocalServer.signIn(77);
        // the old-store migration already ran for this user
        SPHelper.putBoolean(app, "draft_moved", "77", true);
    }

    @After
    public void tearDown() {
        // Signing out here keeps user 77 from carrying over into the next test.
        LocalServer.signOut();
        server.close();
    }

    private DraftsActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DraftsActivity.start(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(DraftsActivity.class, started).setup().get();
    }

    @Test
    public void listsTheServersAndTheDevicesDrafts() throws Exception {
        // The draft's content field is itself a JSON string, and the row shows the title inside
        // it.
        serverDrafts = "[{\"id\":\"d1\",\"mtime\":\"1700000000\","
                + "\"content\":\"{\\\"title\\\":\\\"Autumn trip notes\\\",\\\"content\\\":\\\"<p>Day one</p>\\\"}\"}]";
        PostItem note = new PostItem();
        note.setType("note");
        note.getOptional().setContent("Cosplay photos to sort");
        // Saved on the device under id "note-1", so the list holds one server draft and one local
        // draft.
        new DraftPresenter().saveDraft("note-1", note);

        DraftsActivity drafts = open();
        RecyclerView list = drafts.findViewById(R.id.draft_rl);
        // Waits until the adapter exists and holds exactly both drafts.
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Exact specs give the list a full phone size, so both rows are laid out and appear as
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.publish_draft_item_title)).getText().toString());
        }
        // Only membership is checked here; the order of the two drafts is not.
        assertTrue(titles.toString(), titles.contains("Autumn trip notes") && titles.contains("Cosplay photos to sort"));
        assertEquals(View.GONE, drafts.findViewById(R.id.rl_empty_view).getVisibility());
        assertEquals("My drafts", ((TextView) drafts.findViewById(R.id.base_action_bar_title)).getText().toString());
    }

    @Test
    public void noDraftsShowTheEmptyState() throws Exception {
        DraftsActivity drafts = open();
        View empty = drafts.findViewById(R.id.rl_empty_view);
        LocalServer.await(() -> empty.getVisibility() == View.VISIBLE);
        // With no drafts, the list has no adapter while the empty view shows.
        assertNull(((RecyclerView) drafts.findViewById(R.id.draft_rl)).getAdapter());
    }
}
