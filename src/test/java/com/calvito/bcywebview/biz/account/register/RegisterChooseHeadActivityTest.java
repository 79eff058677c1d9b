/*
 * A single test starts an in-process server whose handler switches on the path. It answers the tag
 * list, records the URL-decoded body of each save call in a thread-safe list in arrival order, and
 * returns null for any other path. The network caller is set up with a pass-through text function
 * before the start method runs, and the screen is built from the intent the application received.
 * The list order lets the assertions require the tag save to come before the profile update.
 */
package com.calvito.bcywebview.biz.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.biz.apprecommend.RecommendAcgActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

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
 * The newer sign-up's profile step, opened through its start method: it shows the identity tags the server gives,
 * and finishing with a tag chosen and a nickname saves both and goes on to the hot-works step with the chosen ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RegisterChooseHeadActivityTest {
    @Test
    public void savesTheChosenTagAndNicknameAndGoesOn() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/apiv2/user/getusertaglist":
                    return "{\"status\":1,\"data\":[{\"utt_name\":\"Roles\",\"tags\":[{\"ut_id\":\"3\",\"ut_name\":\"Coser\"},"
                            + "{\"ut_id\":\"4\",\"ut_name\":\"Painter\"}]}]}";
                case "/apiv2/user/setusertag":
                case "/apiv2/user/data/update":
                    sent.add(path + " " + URLDecoder.decode(body, "UTF-8"));
                    // The tag save answers data [3] and the update answers ok, both with status 1.
                    return path.endsWith("setusertag") ? "{\"status\":1,\"data\":[3]}" : "{\"status\":1,\"data\":\"ok\"}";
                default:
                    return null;
            }
        })) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            RegisterChooseHeadActivity.start(app);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            RegisterChooseHeadActivity activity = Robolectric.buildActivity(RegisterChooseHeadActivity.class, started).setup().get();
            ViewGroup groups = activity.findViewById(R.id.content_container);
            // One group, Roles, gives one child, whose container holds one view per tag in server
            // order, so index 1 is Painter.
            LocalServer.await(() -> groups.getChildCount() == 1);
            ViewGroup tags = groups.getChildAt(0).findViewById(R.id.identify_container);
            assertEquals(2, tags.getChildCount());
            assertEquals("Painter", ((TextView) tags.getChildAt(1)).getText().toString());

            // Index 0 is Coser, id "3", so the saved ids and the ut_ids extra are both ["3"]; in
            // the decoded body the quotes stay escaped, hence the backslashes in the match.
            tags.getChildAt(0).performClick();
            ((EditText) activity.findViewById(R.id.register_nickname_et)).setText("Kiri");
            activity.findViewById(R.id.register_headimage_finish_tv).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below can still take it.
            LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertTrue(sent.toString(), sent.get(0).startsWith("/apiv2/user/setusertag") && sent.get(0).contains("[\\\"3\\\"]"));
            assertTrue(sent.toString(), sent.get(1).startsWith("/apiv2/user/data/update") && sent.get(1).contains("Kiri"));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RecommendAcgActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("[\"3\"]", next.getStringExtra("ut_ids"));
        }
    }
}
