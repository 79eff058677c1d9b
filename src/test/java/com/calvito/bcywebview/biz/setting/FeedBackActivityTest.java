/*
 * Drives the feedback screens against a local server that each test starts in try-with-resources,
 * so the server and the activity controller close when the test ends. The older screen is checked
 * in two ways: in its commit flow the JSON status from the handler decides whether the screen
 * finishes, and its help row opens a web page. The newer editor is checked for its empty-input
 * hint and its post. The newer list is checked for how it renders the server's conversation and
 * which screens its rows open, and for its failed state when the server answers with an error
 * message. Each handler answers only its own path and returns null for every other one.
 */
package com.calvito.bcywebview.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The older feedback screen, started by its own intent (nothing in the tree starts it): the action bar's commit
 * sends the typed opinion to the feedback path; the server's message is shown, and the screen closes on status 1
 * only; a help row opens its page in the app's web screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FeedBackActivityTest {

    @Test
    public void opinionIsSentAndTheAnswerDecidesWhetherTheScreenCloses() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        List<String> bodies = new ArrayList<>();
        // A one-slot array lets the server lambda, which needs an effectively final variable, read
        // the status the test changes between the two commits.
        String[] status = {"0"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
        try (LocalServer server = LocalServer.start((path, body) -> {
                if (!path.equals("/api/feedback/getFeedbackApi")) return null;
                // The handler may run on another thread and the list is a plain ArrayList, so the
                // add is done under its lock.
                synchronized (bodies) { bodies.add(body); }
                // The answer's data text carries the status: status 0 gives
                // {"status":0,"data":"answer 0"}, so the toast shows which answer the screen
                // handled.
                return "{\"status\":" + status[0] + ",\"data\":\"answer " + status[0] + "\"}";
            });
             ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class, intent).setup()) {
            // A signed-in user with id 7 is set after the server starts and before the first
            // commit.
            LocalServer.signIn(7);
            FeedBackActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.et_feedback)).setText("  it crashes  ");

            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            // Waits for the toast built from the server's answer; with status 0 the screen must
            // stay open.
            LocalServer.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("answer 0", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // The body is form-encoded and the opinion is trimmed, so "  it crashes  " arrives as
            // opinion=it+crashes.
            assertTrue(bodies.get(0).contains("opinion=it+crashes"));

            status[0] = "1";
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            LocalServer.await(activity::isFinishing);
            assertEquals("answer 1", ShadowToast.getTextOfLatestToast());
            // Two commits give two recorded bodies: a refused commit leaves the screen able to
            // send again.
            assertEquals(2, bodies.size());
        }
    }

    @Test
    public void helpRowOpensItsPageInTheWebScreen() {
        App.onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
        try (ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class, intent).setup()) {
            FeedBackActivity activity = controller.get();
            // post_three is the help row; its click starts the web screen with the page address in
            // the param_url extra.
            activity.findViewById(R.id.post_three).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("https://app.example/static/report", started.getStringExtra("param_url"));
        }
    }

    @Test
    public void feedbackEditorRefusesAnEmptyOpinionAndClosesWithOkOnceTheServerTookIt() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        List<String> bodies = new ArrayList<>();
        // A bare host activity stands in for the screen that opens the editor for a result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The companion start asks for a result with request code 9; the queued intent is read
        // back and reused to build the editor.
        EditFeedbackActivity.Companion.startForResult(host, 9);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        try (LocalServer server = LocalServer.start((path, body) -> {
                if (!path.equals("/feedback/1/post_message/")) return null;
                synchronized (bodies) { bodies.add(body); }
                return "{\"message\":\"success\"}";
            });
             ActivityController<EditFeedbackActivity> controller = Robolectric.buildActivity(EditFeedbackActivity.class, intent).setup()) {
            EditFeedbackActivity activity = controller.get();
            // Publishing with an empty field shows the empty hint as a toast, which idleMainLooper
            // lets run, and the screen stays open.
            activity.findViewById(R.id.tv_publish_feedback).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.feedback_empty_hint), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            ((EditText) activity.findViewById(R.id.et_feedback)).setText("It crashes");
            activity.findViewById(R.id.tv_publish_feedback).performClick();
            LocalServer.await(activity::isFinishing);
            // bodies.toString() is the failure message, so a miss prints every recorded body.
            assertTrue(bodies.toString(), bodies.get(0).contains("content=It+crashes"));
            // A "success" message from the server ends the editor with RESULT_OK for its caller.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void feedbackListShowsTheConversationAndOpensTheEditorAndTheQuestions() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Server timestamps are in seconds; the user's message is set 60 seconds before the reply.
        long now = System.currentTimeMillis() / 1000;
        // The list is served newest first: the reply with type 1, then the user's message with
        // type 0.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/feedback/2/list/")
                ? "{\"message\":\"success\",\"feedbackList\":[{\"feedbackId\":\"2\",\"type\":1,\"content\":\"Thanks\",\"pubDate\":\"" + now
                + "\"},{\"feedbackId\":\"1\",\"type\":0,\"content\":\"It crashes\",\"pubDate\":\"" + (now - 60) + "\"}]}"
                : null)) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            NewFeedbackActivity.start(host);
            NewFeedbackActivity activity = Robolectric.buildActivity(NewFeedbackActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            androidx.recyclerview.widget.RecyclerView list = ((com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView)
                    activity.findViewById(R.id.feedback_container)).getRefreshableView();
            LocalServer.await(() -> list.getAdapter() != null);
            // the hint row, then the messages oldest first
            com.garnomex.biz.user.setting.feedback.FeedbackAdapter adapter = (com.garnomex.biz.user.setting.feedback.FeedbackAdapter) list.getAdapter();
            // The adapter's list holds three entries, and the two served messages are reordered so
            // the older "It crashes" sits at 1 and "Thanks" at 2.
            assertEquals(3, adapter.getItemCount());
            assertEquals("It crashes", adapter.getFeedbackResponse().getFeedbackList().get(1).getContent());
            assertEquals("Thanks", adapter.getFeedbackResponse().getFeedbackList().get(2).getContent());

            activity.findViewById(R.id.rl_publish_feedback).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(EditFeedbackActivity.class.getName(), editor.intent.getComponent().getClassName());
            // The editor is started for a result with the list's own REQUEST_CODE_PUBLISH.
            assertEquals(NewFeedbackActivity.REQUEST_CODE_PUBLISH, editor.requestCode);
            // The frequent feedback row opens the web screen.
            activity.findViewById(R.id.frequent_feedback).performClick();
            assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackListThatTheServerRefusesShowsTheFailedView() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/feedback/2/list/")
                ? "{\"message\":\"error\"}" : null);
             ActivityController<NewFeedbackActivity> controller = Robolectric.buildActivity(NewFeedbackActivity.class).setup()) {
            BcyProgress progress = controller.get().findViewById(R.id.base_progressbar);
            // An answer whose message is "error" puts the progress view into FAIL.
            LocalServer.await(() -> progress.getState() == ProgressState.FAIL);
            assertEquals(ProgressState.FAIL, progress.getState());
        }
    }
}
