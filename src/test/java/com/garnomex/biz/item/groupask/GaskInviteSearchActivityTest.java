/*
 * Robolectric test that launches GaskInviteSearchActivity for gid 77 with an empty QuestionInfo
 * and walks the page. The recommend and friend lists load, a keyword search fills and shows the
 * results list, and two back presses first hide the results and then finish the page. Replies are
 * registered per path in served before the server starts. The handler wraps the stored data in a
 * status 1 envelope and keeps the latest decoded body per path in bodies, which the test reads to
 * check request parameters.
 */
package com.garnomex.biz.item.groupask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.GaskInviteSearchActivity;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The invite page of a group question, opened as the item service opens it (goGaskInviteActivity): it shows the
 * recommended users and the friends from a local server; a search shows the users found for the keyword, and back
 * first closes the results, then the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GaskInviteSearchActivityTest {
    private LocalServer server;
    /**
     * Filled in setUp before LocalServer.start, and only read by the handler after that.
     */
    private final Map<String, String> served = new HashMap<>();
    /**
     * Keyed by path, so each new request to a path replaces the body recorded before it.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // invited_count 3 is what the intro later shows as "Item invited count 3". Two recommended
        // users give the recommend list its two rows.
        answer("/apiv2/group/recommenduser", "{\"invited_count\":3,\"recommends\":["
                + "{\"uid\":\"11\",\"uname\":\"Aki\",\"invited\":0},{\"uid\":\"12\",\"uname\":\"Ben\",\"invited\":1}]}");
        answer("/apiv2/group/friends", "{\"invited_count\":3,\"recommends\":[{\"uid\":\"21\",\"uname\":\"Cai\",\"invited\":0}]}");
        answer("/apiv2/group/searchuser", "{\"total\":1,\"recommends\":[{\"uid\":\"31\",\"uname\":\"Mika\",\"follower\":5,\"invited\":0}]}");
        server = LocalServer.start((path, body) -> {
            // Paths with no registered reply get null.
            if (!served.containsKey(path)) {
                return null;
            }
            String data = served.get(path);
            bodies.put(path, URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void answer(String path, String data) {
        served.put(path, data);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        LocalServer.await(condition);
    }

    /**
     * Returns -1 while the list or its adapter is missing, so the wait conditions can be checked
     * before the lists exist without throwing.
     */
    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void showsInvitableUsersAndSearchResults() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GaskInviteSearchActivity.launch(from, "77", new QuestionInfo());
        Intent intent = shadowOf(from).getNextStartedActivity();
        GaskInviteSearchActivity activity = Robolectric.buildActivity(GaskInviteSearchActivity.class, intent).setup().get();

        waitFor(() -> rows(activity, R.id.rv_gask_search_invite_recommend) == 2 && rows(activity, R.id.rv_gask_search_invite_friend) > 0);
        assertEquals(2, rows(activity, R.id.rv_gask_search_invite_recommend));
        assertEquals("Item invited count 3", ((TextView) activity.findViewById(R.id.tv_gask_search_intro)).getText().toString());
        String recommendRequest = bodies.get("/apiv2/group/recommenduser");
        assertTrue(recommendRequest, recommendRequest.contains("\"gid\":\"77\""));
        // The results view must be hidden before any search has run.
        View results = activity.findViewById(R.id.refresh_gask_search_result);
        assertFalse(results.isShown());

        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("Mika");
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key
        // after typing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = ((SmartRefreshRecycleView) results).getRecycleView();
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(results.isShown());
        String searchRequest = bodies.get("/apiv2/group/searchuser");
        // The search request must carry the typed keyword as its query.
        assertTrue(searchRequest, searchRequest.contains("\"query\":\"Mika\""));

        // The first back press only hides the results, so the page must not be finishing yet. The
        // second press finishes it.
        activity.onBackPressed();
        assertFalse(results.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
