/*
 * Hosts PromoNewAnswerFragment in SingleFragmentActivity, with gid 77 and a title in its argument
 * Bundle. The LocalServer answers only /apiv2/group/detail and records the raw bodies it receives.
 * The title is checked right after setup, before the server has answered. The share icon turning
 * visible is the sign that the group detail has loaded. After that, a tap on the write button must
 * finish the activity and start one whose extras contain 77. tearDown signs out user 7 and closes
 * the server.
 */
package com.calvito.bcywebview.biz.detail.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older "answer this question" page, in a single-fragment screen with the question's gid and title: it shows
 * the title, asks the server for the question (the share button comes once it is loaded), and its write button
 * opens the answer editor on that question for a signed-in user and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PromoNewAnswerFragmentTest {
    private LocalServer server;

    @After
    public void tearDown() {
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void showsTheQuestionAndItsWriteButtonOpensTheAnswerEditor() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            // Every other path returns null before anything is recorded, so bodies holds
            // group-detail requests only.
            if (!path.equals("/apiv2/group/detail")) {
                return null;
            }
            bodies.add(body);
            // The answer echoes gid 77 and the same title.
            return "{\"status\":1,\"data\":{\"gid\":\"77\",\"title\":\"Which brush?\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // Signed in before the activity is built, so the write button takes the signed-in path.
        LocalServer.signIn(7);

        Bundle args = new Bundle();
        args.putString(PromoNewAnswerFragment.GID_KEY, "77");
        args.putString(PromoNewAnswerFragment.TITLE_KEY, "Which brush?");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                SingleFragmentActivity.createIntent(app, PromoNewAnswerFragment.class, args)).setup().get();
        // Checked without waiting: this title comes from TITLE_KEY, not from the server.
        assertEquals("Which brush?", ((TextView) activity.findViewById(R.id.tv_question_title)).getText().toString());
        View share = activity.findViewById(R.id.base_action_bar_right_icon);
        LocalServer.await(() -> share.getVisibility() == View.VISIBLE);
        // The raw body is searched undecoded; "77" has no characters that URL encoding changes, so
        // contains still matches.
        assertTrue(bodies.get(0), bodies.get(0).contains("77"));

        activity.findViewById(R.id.tv_write_answer).performClick();
        // The activity closes itself after the tap; waiting for that gives the click's work time
        // to run before the started Intent is read.
        LocalServer.await(activity::isFinishing);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // The extras are matched as one string, so 77 under any key passes.
        assertTrue(String.valueOf(editor), editor != null && editor.getExtras().toString().contains("77"));
    }
}
