/*
 * Robolectric test that builds a Complex work by hand, launches ReplyDetailActivity through its
 * start method, and follows one flow: first load, a sort change through the sort dialog, then
 * back. The handler answers only getreply paths, returns the same two comments every time, and
 * records decoded bodies in arrival order. bodies.get(0) is therefore the first load and
 * bodies.get(1) the reload after sorting.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.Profile;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older all-comments page of a work, opened by its start (the reply count, the work, the comment count): it
 * lists the work's comments from a local server, hears the sort bar while it is in front and loads them again in
 * the order picked; going back hands the loaded comments to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ReplyDetailActivityTest {
    private LocalServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/item/reply/getreply")) {
                return null;
            }
            // Bodies are decoded so the quoted JSON checks on item_id and sort can match.
            bodies.add(URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            return "{\"status\":1,\"data\":[{\"id\":\"c1\",\"uid\":\"8\",\"uname\":\"Aki\",\"content\":\"First!\"},"
                    + "{\"id\":\"c2\",\"uid\":\"9\",\"uname\":\"Ben\",\"content\":\"Lovely\"}]}";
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

    @Test
    public void listsTheCommentsReloadsInTheOtherOrderAndHandsThemBack() throws Exception {
        // The work is item 4001, a note by uid 8, with a reply count of 2 and an author profile of
        // the same uid.
        Complex work = new Complex();
        work.setItem_id("4001");
        work.setType("note");
        work.setUid("8");
        work.setReply_count(2);
        Profile author = new Profile();
        author.setUid("8");
        work.setProfile(author);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyDetailActivity.start(from, 2, work, 10);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ReplyDetailActivity activity = Robolectric.buildActivity(ReplyDetailActivity.class, intent).setup().get();

        // The list under test is the RecyclerView held inside the SmartRefreshRecycleView.
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.recyclerview)).getRecycleView();
        LocalServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(bodies.get(0).contains("\"item_id\":\"4001\""));
        // The first load asks for sort hot. Choosing dialog item 0 later changes this to time, so
        // item 0 of the sort dialog is the time order.
        assertTrue(bodies.get(0).contains("\"sort\":\"hot\""));

        activity.findViewById(R.id.ll_sort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the first entry of the latest alert dialog stands in for the user's sort
        // choice.
        shadowOf(dialog).clickOnItem(0);
        // The server returns the same two comments for every sort, so the item count cannot show
        // the reload. The test waits for a second recorded body instead.
        LocalServer.await(() -> bodies.size() == 2);
        assertTrue(bodies.get(1).contains("\"sort\":\"time\""));

        activity.onBackPressed();
        // The result Intent carries the loaded comments as a serializable list, and both must be
        // there.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, ((List<?>) result.getSerializableExtra(ReplyDetailActivity.EXTRA_REPLY_LIST)).size());
    }
}
