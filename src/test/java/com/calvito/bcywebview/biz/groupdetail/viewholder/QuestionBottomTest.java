/*
 * Builds a QuestionBottom inside a plain Activity and drives its follow button and more-answers
 * link against a LocalServer. The server's handler records every /apiv2/group/ request as its path
 * plus URL-decoded body and answers null. start must run first in each test: it starts the server,
 * sets up the app, key-value store, toasts, network caller and the login pass check, then binds a
 * QuestionInfo whose group id is 77. The FocusCallback appends followed or unfollowed to results,
 * which the tests wait on, and tearDown closes the server.
 */
package com.calvito.bcywebview.biz.groupdetail.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.discuss.team.TeamListFragment;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.PassManager;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older question page's bottom bar: a signed-in user's follow goes to the server on this machine with the
 * question's group id and the button turns to "followed"; a second tap unfollows; "more answers" opens the team list
 * under the hot-answer title. A signed-out user's tap sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class QuestionBottomTest {
    private LocalServer server;
    /**
     * The server handler adds to requests away from the test thread, so both lists use a
     * thread-safe copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Each test calls start, which sets server, so closing it here frees the server before the
        // next test.
        server.close();
    }

    private Activity activity;
    private FrameLayout parent;
    private QuestionBottom bottom;

    private void start() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/group/")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);
        // Set up before any click so the follow request has a configured network caller.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // The interceptor is registered under login; with no user signed in it stops the follow,
        // as the signed-out test checks.
        PassManager.register("login", new LoginInterceptor());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        bottom = QuestionBottom.create(parent, null, new QuestionBottom.FocusCallback() {
            @Override
            public void onFocusSuccess() {
                results.add("followed");
            }

            @Override
            public void onFocusCancel() {
                results.add("unfollowed");
            }
        });
        QuestionInfo info = new QuestionInfo();
        Team group = new Team();
        group.setGid("77");
        info.setGroup(group);
        // Only the group id is set on the info; the follow request is checked to carry 77.
        bottom.bind(info);
    }

    @Test
    public void followsUnfollowsAndOpensMoreAnswers() throws Exception {
        start();
        LocalServer.signIn(42);
        TextView focus = parent.findViewById(R.id.focus);
        assertEquals(activity.getString(R.string.add_focus), focus.getText().toString());

        focus.performClick();
        // Each tap is awaited through the callback count rather than the request list, so the
        // button text is read after the answer was handled.
        LocalServer.await(() -> results.size() >= 1);
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/group/setfocus ") && requests.get(0).contains("77"));
        assertEquals(activity.getString(R.string.followed), focus.getText().toString());

        focus.performClick();
        LocalServer.await(() -> results.size() >= 2);
        assertTrue(requests.get(1), requests.get(1).startsWith("/apiv2/group/unfocus "));
        // Follow then unfollow, in that order, with one callback each.
        assertEquals(List.of("followed", "unfollowed"), results);
        assertEquals(activity.getString(R.string.add_focus), focus.getText().toString());

        parent.findViewById(R.id.more_answer).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // More answers starts an activity that hosts TeamListFragment by class name, under the
        // hot_answer title.
        assertEquals(TeamListFragment.class.getName(), next.getStringExtra("fragment_class_name"));
        assertEquals(activity.getString(R.string.hot_answer), next.getStringExtra("title"));
    }

    @Test
    public void aSignedOutUserIsNotFollowed() throws Exception {
        start();
        TextView focus = parent.findViewById(R.id.focus);
        focus.performClick();
        // No callback is awaited, since none should come; settle only lets queued work run before
        // the test checks that nothing was sent.
        LocalServer.settle();

        assertTrue(requests.isEmpty());
        assertTrue(results.isEmpty());
        assertEquals(activity.getString(R.string.add_focus), focus.getText().toString());
    }
}
