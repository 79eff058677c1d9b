/*
 * Drives the group question page end to end under Robolectric. Each test starts a plain activity,
 * calls the page's launch method, builds the page from the captured intent, then polls until data
 * from the local server shows. setUp registers canned JSON per API path in served. The server's
 * handler wraps that JSON in a status envelope and records each request's decoded body in bodies,
 * which the tests check for the gid or item id sent. The group detail style in the shared settings
 * store is set to "0" before and after each test; only the reply-panel test switches it to "2".
 */
package com.garnomex.biz.item.groupask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.groupask.view.GaskShareTrackHandler;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.biz.item.groupask.view.GroupMemberActivity;
import com.garnomex.biz.item.groupask.viewmodel.GroupAskDetailViewModel;
import com.garnomex.commonbiz.settings.SettingsStore;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.Event;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The group question page, opened as the item service opens it (goGaskDetail: gid, page, answer id, answer uid): it
 * shows the question and its answers from a local server; its member count opens the member list. With the
 * server's new group detail style the page uses its new header and answer rows, and an answer's replies open the
 * comment panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GroupAskDetailActivityTest {
    /**
     * Started fresh in setUp and closed in tearDown, so each test gets its own server.
     */
    private LocalServer server;
    /**
     * Maps a path to the JSON placed under "data" in that path's reply; answer() fills it before
     * the server starts.
     */
    private final Map<String, String> served = new HashMap<>();
    /**
     * Maps a path to the last URL-decoded request body seen for it, so a second request to the
     * same path replaces the first. The handler writes it and the test methods read it, hence the
     * concurrent map.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // The settings store outlives a test: each page starts in the old style unless its test says otherwise.
        SettingsStore.INSTANCE.setGroupDetailStyle("0");
        // The group's name fills the title in both styles. Its uid "5" is what the share test
        // reads back as the author, and member_num "12" fills the member count that opens the
        // list.
        answer("/apiv2/group/detail", "{\"is_member\":false,\"group\":{\"gid\":\"77\",\"uid\":\"5\","
                + "\"name\":\"Which brush for inking?\",\"intro\":\"\",\"member_num\":\"12\",\"post_num\":\"1\"}}");
        // One answer, item 901 by "Rin", so the list holds one row; its commentCount is 2.
        answer("/apiv2/group/listposts", "[{\"item_id\":\"901\",\"type\":\"ganswer\",\"uid\":\"6\",\"uname\":\"Rin\","
                + "\"plain\":\"A size 2 round\",\"like_count\":3,\"commentCount\":2,\"multi\":[]}]");
        // Two replies; the panel's adapter adds two rows of its own, which gives the count of 4
        // checked in the reply test.
        answer("/apiv2/item/reply/getreply", "[{\"id\":\"c1\",\"uid\":\"41\",\"uname\":\"Kai\",\"content\":\"Try a brush pen\"},"
                + "{\"id\":\"c2\",\"uid\":\"42\",\"uname\":\"Lu\",\"content\":\"Size 0 for details\"}]");
        answer("/apiv2/group/members", "[{\"uid\":\"31\",\"uname\":\"Aki\"},{\"uid\":\"32\",\"uname\":\"Ben\"}]");
        // For a path with no entry the handler returns null and records nothing. Otherwise the
        // stored data is wrapped; for the detail path the reply becomes
        // {"status":1,"data":{"is_member":false,...}}.
        server = LocalServer.start((path, body) -> {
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
        // Fresco's native loader reads this folder and Robolectric leaves it unset, so it is
        // pointed at the temp directory before initialize.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The second argument hands each string back unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        // Reset again so that a test which switched to the new style leaves "0" behind for
        // whatever runs next.
        SettingsStore.INSTANCE.setGroupDetailStyle("0");
        server.close();
    }

    private void answer(String path, String data) {
        served.put(path, data);
    }

    /**
     * Polls about every 20 ms: the sleep gives the requests real time to finish, and idling the
     * paused main looper for the same span runs the callbacks they posted. It returns when the
     * condition holds or after 5000 ms without failing, so a timeout shows up as a failed
     * assertion after it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void showsTheQuestionAndItsAnswers() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Page "1" with no answer id or uid. The launch only starts an intent, which the next line
        // takes from the caller's shadow to build the page.
        GroupAskDetailActivity.launch(from, "77", "1", null, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        GroupAskDetailActivity activity = Robolectric.buildActivity(GroupAskDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.tv_group_title);
        RecyclerView answers = activity.findViewById(R.id.gask_detail_answer_list);
        // The header title and the answer list come from separate requests, so the wait needs both
        // to be filled.
        waitFor(() -> title.getText().length() > 0 && answers.getAdapter().getItemCount() > 0);

        assertEquals("Which brush for inking?", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_gask_header).getVisibility());
        // Each request body is URL-decoded JSON, and the gid passed to launch must reach both the
        // detail request and the post list request.
        assertTrue(bodies.get("/apiv2/group/detail").contains("\"gid\":\"77\""));
        assertTrue(bodies.get("/apiv2/group/listposts").contains("\"gid\":\"77\""));
        assertEquals(1, answers.getAdapter().getItemCount());
        // Rows are bound only on layout, so the list is measured and laid out at 1080 by 1920
        // before its row views can be found.
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 1920);
        assertEquals("Rin", ((TextView) answers.findViewById(R.id.talk_user_name)).getText().toString());
    }

    @Test
    public void memberCountOpensTheMemberList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GroupAskDetailActivity.launch(from, "77", "1", null, null);
        GroupAskDetailActivity page = Robolectric.buildActivity(GroupAskDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Filled from member_num once the detail arrives; clicking before then would find it
        // empty.
        TextView members = page.findViewById(R.id.focus_num);
        waitFor(() -> members.getText().length() > 0);
        members.performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The click only starts an intent; the member page is then built from that intent, as the
        // question page was.
        assertEquals(GroupMemberActivity.class.getName(), intent.getComponent().getClassName());

        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.question_followers_refreshView)).getRefreshableView();
        // Aki and Ben, from the members path.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(bodies.get("/apiv2/group/members").contains("\"gid\":\"77\""));
    }

    @Test
    public void newStyleOpensTheRepliesOfAnAnswer() throws Exception {
        // A settings reply whose libra_result sets group_detail_style to "2" switches this page to
        // its new header, bottom bar and row layout.
        SettingsStore.INSTANCE.parseJson("{\"riskarea\":0,\"libra_result\":{\"group_detail_style\":\"2\",\"group_list_style\":\"0\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // No page argument this time.
        GroupAskDetailActivity.launch(from, "77", null, null, null);
        GroupAskDetailActivity activity = Robolectric.buildActivity(GroupAskDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        // In the new style the title lives in tv_title rather than tv_group_title.
        TextView title = activity.findViewById(R.id.tv_title);
        RecyclerView answers = activity.findViewById(R.id.gask_detail_answer_list);
        waitFor(() -> title.getText().length() > 0 && answers.getAdapter().getItemCount() > 0);
        assertEquals("Which brush for inking?", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gask_bottom_new).getVisibility());
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 1920);
        // New-style rows name the author in talk_user_name_tv.
        assertEquals("Rin", ((TextView) answers.findViewById(R.id.talk_user_name_tv)).getText().toString());

        // Clicking the first row's reply area opens the comment panel as a dialog, which is read
        // back as the latest dialog shown.
        answers.findViewById(R.id.comment_container).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView replies = panel.findViewById(R.id.rv_comment_dialog);
        // The panel's adapter is set only after its reply request returns.
        waitFor(() -> replies.getAdapter() != null);
        assertTrue(panel.isShowing());
        // The reply request carries the answer's item id, 901.
        assertTrue(bodies.get("/apiv2/item/reply/getreply").contains("\"item_id\":\"901\""));
        // the two replies, the list footer and the panel's empty row
        assertEquals(4, replies.getAdapter().getItemCount());
        assertEquals("Item total comment count 2", ((TextView) panel.findViewById(R.id.tv_comment_num)).getText().toString());
    }

    @Test
    public void aShareEventCarriesTheQuestionAuthor() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GroupAskDetailActivity.launch(from, "77", null, null, null);
        GroupAskDetailActivity activity = Robolectric.buildActivity(GroupAskDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Old style, so the title is tv_group_title; once it is filled, the view model holds the
        // detail.
        TextView title = activity.findViewById(R.id.tv_group_title);
        waitFor(() -> title.getText().length() > 0);

        Event event = Event.create("share");
        // The author comes from the page's own view model, so it is the group's uid "5" from the
        // detail reply, not the answerer's "6".
        String authorId = ViewModelProviders.of(activity).get(GroupAskDetailViewModel.class).getDetailData().getValue().getUid();
        // The handler writes the group id and the author id into the event's params in place.
        new GaskShareTrackHandler(activity, "77", authorId).handleTrackEvent(event);
        assertEquals("77", event.getParams().getString("group_ask_id"));
        assertEquals("5", event.getParams().getString("gask_author_id"));
    }
}
