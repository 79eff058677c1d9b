/*
 * Starts the private-message editor from a plain Activity with receiver 42 and type new. Pressing
 * finish on blank text must show the empty-message toast and send nothing. Real text must make one
 * newmessage request carrying the receiver and content, close the page and toast success. The
 * handler records /apiv2/message/ paths with URL-decoded bodies and answers every request with a
 * success status and null data.
 */
package com.garnomex.biz.user.privatemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.design.toast.MyToast;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The private-message editor as a user's page opens it (EditPrivateMessageActivity.start with the
 * receiver and type "new"): blank text is refused with a toast; a message goes to the message API on
 * the local server and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditPrivateMessageActivityTest {
    /**
     * Started inside the test and closed in tearDown.
     */
    private LocalServer server;
    /**
     * Holds one entry per recorded request, path and decoded body joined by a space.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void refusesBlankTextAndSendsANewMessage() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the message's count.
            if (path.startsWith("/apiv2/message/")) {
                // Decoding the form body turns the JSON fields back into plain text, so the
                // contains checks can match quoted keys.
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return "{\"status\":1,\"data\":null}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // MyToast is set up before any toast the editor shows.
        MyToast.init(app);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the uid and name are set. The uid is expected in the request as to_uid "42".
        PrivateMessage receiver = new PrivateMessage();
        receiver.setUid("42");
        receiver.setUname("someone");
        EditPrivateMessageActivity.start(page, receiver, EditPrivateMessageActivity.TYPE_NEW);
        Intent intent = Shadows.shadowOf(page).getNextStartedActivity();
        EditPrivateMessageActivity activity = Robolectric.buildActivity(EditPrivateMessageActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_comment)).setText("   ");
        activity.findViewById(R.id.tv_finish).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.message_canot_be_null), ShadowToast.getTextOfLatestToast());
        // No request was recorded, so the refusal happened before any network call.
        assertTrue(requests.isEmpty());

        ((EditText) activity.findViewById(R.id.et_comment)).setText("hello there");
        activity.findViewById(R.id.tv_finish).performClick();
        // The page closing after the send marks that the reply was handled.
        LocalServer.await(() -> activity.isFinishing());
        // Exactly one request: the earlier blank attempt sent none.
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/apiv2/message/newmessage "));
        assertTrue(request, request.contains("\"to_uid\":\"42\""));
        assertTrue(request, request.contains("\"content\":\"hello there\""));
        assertTrue(activity.isFinishing());
        // Runs queued main-thread work so the success toast has been posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.send_message_success), ShadowToast.getTextOfLatestToast());
    }
}
