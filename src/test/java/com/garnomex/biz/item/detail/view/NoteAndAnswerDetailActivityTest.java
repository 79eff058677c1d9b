/*
 * Robolectric tests that start each detail screen through its static launcher, take the Intent the
 * launcher fires from a blank Activity, build the screen from that Intent, and poll until the
 * server-fed list shows the expected text. setUp starts a LocalServer whose handler records detail
 * request bodies, like paths and pin paths in the shared lists. It answers the reply list with one
 * comment that holds one reply, and picks the answer or the note payload by whether the decoded
 * body mentions "702". Tests read those lists only after waiting, and tearDown closes the server
 * after each test.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The note, answer and adolescent-mode note pages, opened as the item navigator opens them (type, item id, action
 * source): each loads its item from a local server and shows its text; the note page shows its first comment above
 * that comment's reply; the answer page shows the question it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NoteAndAnswerDetailActivityTest {
    private LocalServer server;
    /**
     * Thread-safe copy-on-write lists, since the handler may add to them outside the test thread
     * while a test reads them.
     */
    private final List<String> detailRequests = new CopyOnWriteArrayList<>();
    private final List<String> likes = new CopyOnWriteArrayList<>();
    private final List<String> pins = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The handler gets the request path and the sent body. Like and pin paths are only
        // recorded: they do not start with the detailv2 prefix, so they fall through to the null
        // return below.
        server = LocalServer.start((path, sent) -> {
            if (path.startsWith("/apiv2/item/like/")) {
                likes.add(path);
            }
            if (path.equals("/apiv2/user/item/top/save")) {
                pins.add(path);
            }
            // One comment whose single reply is the preview that notePageShowsTheNoteFromTheServer
            // later waits for in comment_one.
            if (path.equals("/apiv2/item/reply/getreply")) {
                return "{\"status\":1,\"data\":[{\"id\":\"c1\",\"uid\":\"7\",\"uname\":\"Aki\",\"content\":\"Lovely lines\","
                        + "\"comments_count\":1,\"comments\":[{\"id\":\"r1\",\"uid\":\"8\",\"uname\":\"Bo\",\"content\":\"agreed\"}],"
                        + "\"is_end\":true}]}";
            }
            if (!path.startsWith("/apiv2/item/detailv2")) {
                return null;
            }
            // The body arrives URL-encoded. Decoding it first lets the contains checks here and in
            // the tests match quoted JSON such as "item_id":"601".
            String body = URLDecoder.decode(sent, StandardCharsets.UTF_8.name());
            detailRequests.add(body);
            // Any body holding the quoted id "702" gets the answer. Every other detail request,
            // item 601 included, gets the note, so the note and adolescent tests share one
            // payload.
            String data = body.contains("\"702\"")
                    ? "{\"item_id\":\"702\",\"type\":\"ganswer\",\"status\":1,\"visible_status\":1,\"ctime\":\"1700000000\","
                    + "\"plain\":\"A size 2 round\",\"group\":{\"gid\":\"77\",\"name\":\"Which brush for inking?\",\"post_num\":\"4\"},"
                    + "\"profile\":{\"uid\":\"6\",\"uname\":\"Rin\",\"avatar\":\"\"}}"
                    : "{\"item_id\":\"601\",\"type\":\"note\",\"status\":1,\"visible_status\":1,\"ctime\":\"1700000000\","
                    + "\"uid\":\"9\",\"plain\":\"Sketches from the harbour\",\"like_count\":9,\"profile\":{\"uid\":\"9\",\"uname\":\"Mira\",\"avatar\":\"\"}}";
            // Every detail reply is wrapped in the same status 1 envelope around the chosen data.
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The native library directory is pointed at the JVM temp directory before
        // Fresco.initialize runs.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // An identity function is passed as the second argument, so text goes through unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to 20 seconds. Each 20 ms round sleeps, advances the paused main looper by 20
     * ms so posted callbacks run, then measures and lays out the list at an exact 1080 by 1920 so
     * RecyclerView binds rows that findViewById can reach. The list is returned whether or not the
     * condition came true, so a timeout shows up as a failing assertion afterwards, not an
     * exception.
     */
    private static RecyclerView waitForList(Activity activity, BooleanSupplier loaded) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.main_rv);
        long deadline = System.currentTimeMillis() + 20_000;
        while (!loaded.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    /**
     * Returns null when the id is not under root yet. The wait conditions therefore call equals on
     * the string literal, which avoids a NullPointerException before rows are bound.
     */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Waits through LocalServer.await until the latest dialog's decor view holds a view whose text
     * matches title. It then returns that view's parent, which the tests click, or null if nothing
     * matched. found is reused across polls, so matches from earlier rounds stay in it.
     */
    private static View menuEntry(String title) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        LocalServer.await(() -> {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    @Test
    public void notePageShowsTheNoteFromTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NoteDetailActivity.start(from, "note", "601", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Building from the captured Intent gives the screen the extras exactly as the launcher
        // packed them.
        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();

        RecyclerView list = waitForList(activity, () -> "Sketches from the harbour".equals(text(activity.findViewById(R.id.main_rv), R.id.detail_intro_tv)));
        assertEquals("Sketches from the harbour", text(list, R.id.detail_intro_tv));
        // The first recorded body must carry item 601, so the id passed to start reaches the
        // detail request.
        assertTrue(detailRequests.get(0).contains("\"item_id\":\"601\""));
        // The progress widget must have reached DONE once the text is shown.
        assertEquals(ProgressState.DONE, ((BcyProgress) activity.findViewById(R.id.note_detail_progress)).getState());

        // the first comment's text stands above its reply preview, not drawn over it
        waitForList(activity, () -> "Bo : agreed".equals(text(list, R.id.comment_one)));
        // The test compares window coordinates: the comment's top y plus its height must not pass
        // the reply's top y. For example, a comment at y 300 with height 60 ends at 360, so the
        // reply must start at 360 or lower. The failure message prints both numbers.
        View comment = list.findViewById(R.id.comment_content_tv);
        int[] commentAt = new int[2];
        int[] replyAt = new int[2];
        comment.getLocationInWindow(commentAt);
        list.findViewById(R.id.comment_one).getLocationInWindow(replyAt);
        assertEquals("Lovely lines", text(list, R.id.comment_content_tv));
        assertTrue(commentAt[1] + comment.getHeight() + " > " + replyAt[1], commentAt[1] + comment.getHeight() <= replyAt[1]);
    }

    @Test
    public void theBarsLikeReachesTheNotePage() throws Exception {
        // Signs in as user 5, who is not the note's uid 9. The wait then expects the praise count
        // to read the payload's like_count of 9.
        LocalServer.signIn(5);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NoteDetailActivity.start(from, "note", "601", "feed", null, false);
        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        waitForList(activity, () -> "9".equals(text(activity.getWindow().getDecorView(), R.id.tv_praise)));

        // the bar posts the tap; the page's subscriber sends the like, and the answer's like event counts it
        activity.findViewById(R.id.praise_click_container).performClick();
        waitForList(activity, () -> "10".equals(text(activity.getWindow().getDecorView(), R.id.tv_praise)));
        // Comparing the list's toString to a one-element form means a second like request would
        // also fail the test.
        assertEquals("[/apiv2/item/like/do]", likes.toString());
        assertEquals("10", text(activity.getWindow().getDecorView(), R.id.tv_praise));
    }

    @Test
    public void theAuthorPinsTheNoteWhenTheProfileHasNoPinnedListYet() throws Exception {
        // Signs in with the same uid as the note's uid and its profile uid, so the viewer is the
        // note's author.
        LocalServer.signIn(9);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NoteDetailActivity.start(from, "note", "601", "feed", null, false);
        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        waitForList(activity, () -> "Sketches from the harbour".equals(text(activity.findViewById(R.id.main_rv), R.id.detail_intro_tv)));

        activity.findViewById(R.id.bar_right_icon).performClick();
        menuEntry(activity.getString(R.string.main_page_stick)).performClick();
        // The menu is reopened only after the pin request is recorded and settle returns, so the
        // entries it lists should reflect the pinned note.
        LocalServer.await(() -> pins.size() == 1);
        LocalServer.settle();

        // the menu opened again offers to unpin the note
        activity.findViewById(R.id.bar_right_icon).performClick();
        assertNotNull("no unpin entry", menuEntry(activity.getString(R.string.cancle_stick)));
    }

    @Test
    public void answerPageShowsTheAnswerAndItsQuestion() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Item id 702 makes the handler's body check pick the answer payload.
        AnswerDetailActivity.start2(from, "ganswer", "702", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AnswerDetailActivity activity = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup().get();

        RecyclerView list = waitForList(activity, () -> "A size 2 round".equals(text(activity.findViewById(R.id.main_rv), R.id.detail_intro_tv)));
        assertEquals("A size 2 round", text(list, R.id.detail_intro_tv));
        // The question title comes from the payload's group name.
        assertEquals("Which brush for inking?", text(list, R.id.topic_name));
        assertEquals("Rin", text(list, R.id.detail_author_name));
    }

    @Test
    public void adolescentNotePageShowsTheNoteFromTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // This screen opens through launch instead of start, and because of its id it gets the
        // same note payload as the note page.
        AdolescentNoteDetailActivity.launch(from, "note", "601", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        AdolescentNoteDetailActivity activity = Robolectric.buildActivity(AdolescentNoteDetailActivity.class, intent).setup().get();

        RecyclerView list = waitForList(activity, () -> "Sketches from the harbour".equals(text(activity.findViewById(R.id.main_rv), R.id.detail_intro_tv)));
        assertEquals("Sketches from the harbour", text(list, R.id.detail_intro_tv));
        assertTrue(detailRequests.get(0).contains("\"item_id\":\"601\""));
    }
}
