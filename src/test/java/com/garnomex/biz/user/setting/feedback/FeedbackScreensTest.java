/*
 * Covers the feedback screens by the routes the app uses: the user service opens the conversation,
 * its edit button opens the editor for a result, and the editor posts to the server. A LocalServer
 * handler records each /feedback/ request with its decoded body in requests. The main test reads
 * that list to prove what was posted and how many times the list loaded. A second test checks the
 * progress view's failed state when the list answer is an error. A third drives the editor's
 * picture picker without a server.
 */
package com.garnomex.biz.user.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The feedback conversation as the user service opens it: it lists the server's messages under its hint row, and
 * the editor it opens posts the typed text, closes with success, and the conversation loads again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FeedbackScreensTest {
    /**
     * Written on the server's thread and read on the test thread; a CopyOnWriteArrayList gives
     * each read a consistent snapshot.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void listsTheConversationAndPostsNewFeedback() throws Exception {
        // pubDate is in seconds, so the clock is divided by 1000; the older message is dated 60
        // seconds earlier.
        long now = System.currentTimeMillis() / 1000;
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.startsWith("/feedback/")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            // Any path other than the list gets a bare success message, which is what the post
            // receives.
            return path.equals("/feedback/2/list/")
                    ? "{\"message\":\"success\",\"feedbackList\":[{\"feedbackId\":\"2\",\"type\":1,\"content\":\"Thanks\",\"pubDate\":\"" + now
                    + "\"},{\"feedbackId\":\"1\",\"type\":0,\"content\":\"It crashes\",\"pubDate\":\"" + (now - 60) + "\"}]}"
                    : "{\"message\":\"success\"}";
        })) {
            Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goFeedback(settings);
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            RecyclerView list = ((com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView) feedback.findViewById(R.id.feedback_container))
                    .getRefreshableView();
            // The adapter is only checked for presence here; the load's result is read from it
            // below.
            LocalServer.await(() -> list.getAdapter() != null);
            // the hint row, then the messages oldest first
            FeedbackAdapter adapter = (FeedbackAdapter) list.getAdapter();
            // There are three items: the hint row plus the two server messages. Index 1 is "It
            // crashes", the message with the earlier pubDate, even though the server sent it
            // second.
            assertEquals(3, adapter.getItemCount());
            assertEquals(feedback.getString(R.string.feedback_item_hint), adapter.getFeedbackResponse().getFeedbackList().get(0).getContent());
            assertEquals("It crashes", adapter.getFeedbackResponse().getFeedbackList().get(1).getContent());

            feedback.findViewById(R.id.edit_feedback).performClick();
            // The edit button starts the editor for a result; this record keeps the Intent needed
            // both to build the editor and to send the result back.
            ShadowActivity.IntentForResult started = shadowOf(feedback).getNextStartedActivityForResult();
            EditFeedbackActivity editor = Robolectric.buildActivity(EditFeedbackActivity.class, started.intent).setup().get();
            ((EditText) editor.findViewById(R.id.et_feedback)).setText("Still crashes");
            editor.findViewById(R.id.publish_feedback_btn).performClick();
            // The post is sent before the editor finishes, so waiting on isFinishing also waits
            // for the request.
            LocalServer.await(editor::isFinishing);

            // The path must be the post path and the decoded body must hold the typed text. The
            // whole requests list is the failure message, so a mismatch shows what was sent.
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/feedback/1/post_message/ ") && r.contains("Still crashes")));
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // receiveResult hands RESULT_OK to the conversation as if the editor had returned,
            // which makes it load the list again. The first load plus this one give the count of
            // 2.
            shadowOf(feedback).receiveResult(started.intent, Activity.RESULT_OK, null);
            LocalServer.await(() -> requests.stream().filter(r -> r.startsWith("/feedback/2/list/")).count() == 2);
            assertEquals(2, requests.stream().filter(r -> r.startsWith("/feedback/2/list/")).count());
        }
    }

    @Test
    public void aFirstLoadTheServerRefusesOffersARetry() throws Exception {
        // Only the list path is answered, and with an error message.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/feedback/2/list/")
                ? "{\"message\":\"error\"}"
                : null)) {
            Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goFeedback(settings);
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            BcyProgress progress = feedback.findViewById(R.id.common_progress);
            // Waiting until the state turns to FAIL avoids reading the loading state that comes
            // first.
            LocalServer.await(() -> progress.getState() == ProgressState.FAIL);

            assertEquals(ProgressState.FAIL, progress.getState());
        }
    }

    @Test
    public void aPickedPictureShowsAndATapOnItTakesItOff() throws Exception {
        Activity feedback = Robolectric.buildActivity(Activity.class).setup().get();
        EditFeedbackActivity.Launcher.start(feedback, 1);
        EditFeedbackActivity editor = Robolectric.buildActivity(EditFeedbackActivity.class, shadowOf(feedback).getNextStartedActivityForResult().intent).setup().get();
        // The permission is granted before the tap, so no permission prompt comes between the tap
        // and the picker.
        shadowOf(editor.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.feedback_pic).performClick();
        // Runs the work the tap posted to the main thread, so the picker's start is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        File picture = File.createTempFile("feedback", ".png");
        // The reply carries an empty temp file's path under the path extra.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));

        View screen = editor.getWindow().getDecorView();
        // Measuring and laying out at 1080 by 1920 gives the views real sizes. Without it
        // getHeight would stay 0, and the check below could not pass.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View image = editor.findViewById(R.id.feedback_img);
        assertTrue(image.isShown() && image.getHeight() > 0);
        image.performClick();
        assertFalse(image.isShown());
    }
}
