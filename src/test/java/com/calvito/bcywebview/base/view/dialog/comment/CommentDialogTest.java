/*
 * Opens ComicReaderActivity the way ComicReaderActivity.start launches it and taps its comment
 * button, against a LocalServer. The server answers the chapter path with one chapter whose
 * reply_comment_count is 3, and the reply path with two comments, or with a status-0 error while
 * commentsFail is set. One test checks the dialog title and that both comments appear in the hot
 * list. The other waits for the retry view, clears the flag, taps retry and checks that the
 * comments then appear. shows() forces a layout pass on a list and searches it for a text.
 */
package com.calvito.bcywebview.base.view.dialog.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.comic.reader.ComicReaderActivity;
import com.garnomex.commonbiz.service.comic.service.ComicViewState;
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

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The comment dialog, as the comic reader opens it from its comment button: it lists the chapter's comments
 * that a local server hands back, under the chapter's comment count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommentDialogTest {
    private LocalServer server;
    /**
     * Volatile because the server handler reads it on its own thread while the test thread changes
     * it.
     */
    private volatile boolean commentsFail;
    /**
     * Counts error answers; the failure test waits for 2, one for each sort that asks.
     */
    private final AtomicInteger failedAnswers = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            if (path.equals("/apiv2/item/reply/getreply")) {
                if (commentsFail) {
                    failedAnswers.incrementAndGet();
                    return "{\"status\":0,\"message\":\"busy\"}";
                }
                return "{\"status\":1,\"data\":[{\"reply_id\":\"1\",\"content\":\"Nice chapter\"},{\"reply_id\":\"2\",\"content\":\"More please\"}]}";
            }
            if (path.startsWith("/app/comic/chapter/")) {
                // The image path is built from ttnet.server, so the picture request also goes to
                // this server. reply_comment_count 3 is what the comment button and the dialog
                // title show.
                return "{\"status\":1,\"data\":{\"item_id\":\"701\",\"comic_work_id\":\"5001\",\"title\":\"Chapter 1\","
                        + "\"reply_comment_count\":3,\"multi_list\":[{\"path\":\"" + System.getProperty("ttnet.server")
                        + "/p1.png\",\"w\":800,\"h\":1200}]}}";
            }
            // Every other path gets null.
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Opens the reader as the comic service does, and its comment dialog by the comment button. */
    private Dialog openDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started with the application context; Robolectric only records the intent, which is then
        // taken from the application's shadow and built.
        ComicReaderActivity.start(app, "5001", new ComicViewState());
        ComicReaderActivity reader = Robolectric.buildActivity(ComicReaderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView commentButton = reader.findViewById(R.id.comic_comment_btn);
        // The button reads "3" once the chapter answer has been applied, so the chapter has loaded
        // before the dialog is opened.
        LocalServer.await(() -> "3".contentEquals(commentButton.getText()));
        LocalServer.settle();

        ((View) commentButton.getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theReadersCommentButtonListsTheChaptersComments() throws Exception {
        Dialog dialog = openDialog();
        // The title uses the chapter's count of 3, not the 2 comments the list receives.
        assertEquals("3 comments", ((TextView) dialog.findViewById(R.id.comic_comment_title)).getText().toString());
        RecyclerView hot = dialog.findViewById(R.id.comic_comment_list_hot);
        // Waits for the second comment, so the whole answer has been shown before both are
        // checked.
        LocalServer.await(() -> shows(hot, "More please"));
        assertTrue(shows(hot, "Nice chapter"));
        assertTrue(shows(hot, "More please"));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheComments() throws Exception {
        commentsFail = true;
        Dialog dialog = openDialog();
        View retry = dialog.findViewById(R.id.tv_progress_retry);
        // both sorts ask, and a late failure would show the retry again after it is tapped
        LocalServer.await(() -> retry.isShown() && failedAnswers.get() == 2);
        // Lets any answers still pending be handled, so the retry view cannot be shown again by a
        // late failure after it is tapped.
        LocalServer.settle();
        assertTrue(retry.isShown());

        commentsFail = false;
        // the retry text sits in the fail view, which takes the tap
        ((View) retry.getParent()).performClick();
        // The hot list is looked up again after the retry, from the same dialog.
        RecyclerView hot = dialog.findViewById(R.id.comic_comment_list_hot);
        LocalServer.await(() -> shows(hot, "Nice chapter"));
        assertTrue(shows(hot, "Nice chapter"));
        // Once the comments load, the retry view is hidden again.
        assertFalse(retry.isShown());
    }

    /**
     * Measures and lays out the list at 1080 by 1920, so its adapter rows exist as child views.
     * findViewsWithText then collects the views whose text contains the given text, ignoring case.
     */
    private static boolean shows(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
