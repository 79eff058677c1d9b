/*
 * Tests the collection picker against a LocalServer that answers by path. The collection list path
 * is recorded in asked and answered with either a fixed page of two collections or, when a test
 * sets pages, that test's own answers. setUp signs in user 7 and initialises the app base, Fresco
 * and the network caller; tearDown signs out and closes the server. The first test reaches the
 * picker through the note editor's collection tool. The second opens the picker directly and
 * drives paging by scrolling to the bottom of the list.
 */
package com.calvito.bcywebview.base.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.publish.component.activity.PublishNoteActivity;
import com.garnomex.lib.base.App;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The collection picker, as the note editor's collection tool opens it: it lists the user's collections that a
 * local server hands back (a closed one can't be picked), and the picked one is marked and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CollectionSelectDialogTest {
    private LocalServer server;
    /**
     * Each entry is the body of one collection list request, so its size is the request count; the
     * paging answers below depend on that count.
     */
    private final List<String> asked = new ArrayList<>();
    /** What the collection list answers, where a test gives its own pages. */
    private LocalServer.Answers pages;

    @Before
    public void setUp() throws Exception {
        // The handler adds to asked before it consults pages, so the first request already sees a
        // size of 1.
        server = LocalServer.start((path, sent) -> {
            if (path.equals("/apiv2/collection/myCollectionList")) {
                asked.add(sent);
                if (pages != null) {
                    return pages.answer(path, sent);
                }
                return "{\"status\":1,\"data\":{\"collections\":[{\"collection_id\":\"31\",\"title\":\"Sketches\"},"
                        + "{\"collection_id\":\"32\",\"title\":\"Old work\",\"bClosed\":true}]}}";
            }
            // The upload-param path gets a post token, and every other path gets null.
            return path.equals("/apiv2/item/postuploadparam") ? "{\"status\":1,\"data\":{\"post_token\":\"token-1\"}}" : null;
        });
        LocalServer.signIn(7);
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Points the native library folder at the temp directory before Fresco.initialize, because
        // Robolectric leaves that folder unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        // Signs out before the server closes, so the next test starts with no signed-in user.
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void theEditorsCollectionToolListsTheUsersCollectionsAndMarksThePickedOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not start the launched activity itself; the test takes the next started
        // intent from the host and builds the editor from it, with no images, empty texts and -1
        // as arguments.
        PublishNoteActivity.Launcher.launch(host, new String[0], "", "", -1);
        PublishNoteActivity editor = Robolectric.buildActivity(PublishNoteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Lets the editor's start-up requests finish before the tool is tapped.
        LocalServer.settle();

        editor.findViewById(R.id.publish_tool_collection).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler);
        // A count of 3 for two collections: the list holds one extra leading row at position 0, so
        // Sketches is at position 1 and the closed collection at position 2.
        LocalServer.await(() -> list.getAdapter().getItemCount() == 3);
        // Exactly one list request, so opening the picker did not load a second page.
        assertEquals(1, asked.size());
        // Without a measure and layout pass the RecyclerView has no bound view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View sketches = list.findViewHolderForAdapterPosition(1).itemView;
        View closed = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Sketches", ((TextView) sketches.findViewById(R.id.name_collect)).getText().toString());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.close_collect).getVisibility());
        // The closed row has no click listener on item_layout, which is what makes it impossible
        // to pick.
        assertFalse(closed.findViewById(R.id.item_layout).hasOnClickListeners());

        sketches.findViewById(R.id.item_layout).performClick();
        assertEquals(View.VISIBLE, sketches.findViewById(R.id.iv_select).getVisibility());
        // Moves the main looper clock forward 200 ms, so a delayed close has run before the dialog
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        ImageView tool = editor.findViewById(R.id.publish_tool_collection);
        // getCreatedFromResId gives the resource the tool's icon came from, showing the editor
        // switched it to the highlighted icon.
        assertEquals(R.drawable.publish_toolbar_collect_add_highlight, shadowOf(tool.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLaterPageThatCameBackEmptyIsAskedAgainOnTheNextScrollToTheBottom() throws Exception {
        // Builds a first page of 20 collections, Set 1 to Set 20, each with a since value equal to
        // its id.
        StringBuilder page = new StringBuilder("{\"status\":1,\"data\":{\"collections\":[");
        for (int i = 1; i <= 20; i++) {
            page.append(i > 1 ? "," : "").append("{\"collection_id\":\"").append(i).append("\",\"title\":\"Set ")
                    .append(i).append("\",\"since\":\"").append(i).append("\"}");
        }
        String firstPage = page.append("]}}").toString();
        // The first page, then a page that comes back without its list, then the next page.
        pages = (path, sent) -> asked.size() == 1 ? firstPage : asked.size() == 2 ? null
                : "{\"status\":1,\"data\":{\"collections\":[{\"collection_id\":\"21\",\"title\":\"Set 21\",\"since\":\"21\"}]}}";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened directly with a plain activity as host and both other arguments null, without
        // going through the editor.
        CollectionSelectDialog picker = new CollectionSelectDialog(host, null, null);
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler);
        // 21 rows: the 20 collections plus the leading row.
        LocalServer.await(() -> list.getAdapter().getItemCount() == 21);

        scrollToTheBottom(list);
        // The second request is answered with null, so the list stays at 21 rows.
        LocalServer.await(() -> asked.size() == 2);
        // Lets the handling of that empty answer finish, so the third request comes from the next
        // scroll and not from a late callback.
        LocalServer.settle();
        scrollToTheBottom(list);
        LocalServer.await(() -> list.getAdapter().getItemCount() == 22);
        // Exactly three requests: the first page, the empty one, and one more, with no duplicate.
        assertEquals(3, asked.size());
    }

    /**
     * Lays the list out 400 px high, so only some rows fit, scrolls to the last position, then
     * lays it out again so the scroll takes effect before the fling.
     */
    private static void scrollToTheBottom(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // A fling that stops at once: the list settles idle with its last row on screen.
        list.fling(0, 8000);
        list.stopScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
