/*
 * Checks the message centre against a local server that serves the unread counts and the
 * promotions. The handler records each decoded counts request body in a thread-safe list, since it
 * runs off the test thread. The test polls until the comment badge and the single promotion
 * appear, then checks the badges, the static unread flags, the request body and the promotion
 * text. Finally it taps the broadcast row and checks which activity is started.
 */
package com.calvito.bcywebview.biz.main.mineinfo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.message.messagedetail.MessageBroadCastActivity;
import com.calvito.bcywebview.biz.message.status.MessageStatus;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older message centre: it shows a badge for each kind of message the server counts as unread (and records
 * which kinds are), lists the message page's promotions, and a tap on the broadcast row opens the broadcast list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MessageActivityTest {
    @Test
    public void showsTheUnreadCountsAndPromotionsAndOpensTheBroadcasts() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Only the counts request is recorded: notify 3, remind 0 and announce 1 drive the
            // badges below.
            if (path.equals("/apiv2/message/noticecount")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"notify\":3,\"remind\":0,\"item_set_update\":0,\"announce\":1,\"group\":0}}";
            }
            return path.equals("/api/ext/getMessPromotion")
                    ? "{\"status\":1,\"data\":[{\"cover\":\"\",\"plain\":\"Summer <b>event</b>\",\"code\":\"x\"}]}" : null;
        })) {
            // Initialises the app before signing in, so the session is in place when the activity
            // sends its requests on setup.
            App.onCreate(RuntimeEnvironment.getApplication());
            LocalServer.signIn(42);
            MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
            TextView comments = activity.findViewById(R.id.tv_commentnum_count);
            LinearLayout promotions = activity.findViewById(R.id.rl_ad);

            // Both loads are asynchronous, so the test waits until the comment badge is visible
            // and exactly one promotion view has been added.
            LocalServer.await(() -> comments.getVisibility() == View.VISIBLE && promotions.getChildCount() == 1);
            assertEquals("3", comments.getText().toString());
            // A count of 0 leaves its badge invisible rather than gone, so the layout keeps its
            // place.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_remindnum_count).getVisibility());
            // The broadcast badge shows the announce count, 1.
            assertEquals("1", ((TextView) activity.findViewById(R.id.tv_broadcast_count)).getText().toString());
            // The static unread flags follow the counts: notify 3 and announce 1 set theirs, and
            // remind 0 does not.
            assertTrue(MessageStatus.hasNewComment && MessageStatus.hasNewAnnounce);
            assertFalse(MessageStatus.hasNewRemind);
            // The decoded request body must carry a session_key field, so the counts are asked for
            // as the signed-in user.
            assertTrue(sent.get(0), sent.get(0).contains("session_key"));
            // The promotion's plain text Summer <b>event</b> must show without its bold tags.
            assertEquals("Summer event",
                    ((TextView) promotions.getChildAt(0).findViewById(R.id.promotion_text)).getText().toString());

            activity.findViewById(R.id.rl_broadcast).performClick();
            // The click starts its target at once, so the next started intent can be read straight
            // after performClick.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(MessageBroadCastActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
