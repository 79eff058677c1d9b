/*
 * Robolectric test that builds SingleFragmentActivity around PromoNewAnswerFragment with gid and
 * title arguments. It checks that the title is shown right after setup and that the share icon
 * becomes visible once the group detail request has been answered. setUp's handler answers only
 * /apiv2/group/detail and records each raw body, and tearDown closes the server.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.activity.SingleFragmentActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "be the first to answer" page, opened as the answer detail opens it when a question has no next answer
 * (a single-fragment screen with the question's gid and title): it shows the title, asks a local server for the
 * question under that gid and, once the question is loaded, offers the share button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PromoNewAnswerFragmentTest {
    private LocalServer server;
    /**
     * Bodies are kept raw, not URL-decoded. The later contains("77") check looks only for bare
     * digits, which URL encoding leaves unchanged.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/group/detail")) {
                return null;
            }
            bodies.add(body);
            return "{\"status\":1,\"data\":{\"gid\":\"77\",\"title\":\"Which brush for line art?\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheQuestionAndOffersSharingOnceLoaded() throws Exception {
        Bundle args = new Bundle();
        args.putString("gid", "77");
        args.putString("title", "Which brush for line art?");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                SingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), PromoNewAnswerFragment.class, args))
                .setup().get();

        // This is asserted right after setup, before any waiting on the server, so the title is
        // checked as it comes from the arguments.
        assertEquals("Which brush for line art?",
                ((TextView) activity.findViewById(R.id.tv_question_title)).getText().toString());
        View share = activity.findViewById(R.id.base_action_bar_right_icon);
        // The share icon is looked up once and polled until visible, which marks the question load
        // as done.
        LocalServer.await(() -> share.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Exactly one group detail request is expected, and it must mention gid 77.
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("77"));
    }
}
