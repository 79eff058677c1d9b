/*
 * Plays the message list by calling startForResult from a plain activity, then builds the editor
 * from the intent it started. The editor runs against a local server whose handler records each
 * message request as its path, a space and the URL-decoded body. The test opens the emoji panel,
 * inserts an emoji at the cursor and sends. It then checks the one recorded request and the
 * message returned as the result.
 */
package com.calvito.bcywebview.biz.privatemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.google.gson.Gson;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older private-message editor opened for a reply (startForResult with type "reply", as the
 * message list opens it): the emoji button swaps the panel in, a picked emoji lands in the text,
 * and finish sends the reply with the source message id to the local server, then hands the
 * server's message back with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditPrivateMessageActivityTest {
    /**
     * Started inside the test and closed in tearDown after each run.
     */
    private LocalServer server;
    /**
     * A copy-on-write list, so the server's handler can add entries while the test reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void sendsAReplyAndReturnsTheRepliedMessage() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/message/")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            // Every path gets the same success answer. Its content "thanks" differs from the typed
            // "thanks :)", so the last assertion shows the result comes from the server's answer,
            // not from the input.
            return "{\"status\":1,\"data\":{\"uid\":\"42\",\"content\":\"thanks\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The second argument passes each string through unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);

        // A plain activity stands in as the caller so the started intent can be taken from its
        // shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateMessage received = new Gson().fromJson(
                "{\"uid\":\"42\",\"uname\":\"someone\",\"source_message_id\":\"m7\"}", PrivateMessage.class);
        // The message is sent as a reply with request code 5.
        EditPrivateMessageActivity.startForResult(list, received, EditPrivateMessageActivity.TYPE_REPLY, 5);
        Intent intent = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        EditPrivateMessageActivity activity = Robolectric.buildActivity(EditPrivateMessageActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_comment);
        // The hint is built from the message's uname "someone".
        assertEquals("Private message to someone", input.getHint().toString());

        View panel = activity.findViewById(R.id.emoji_container);
        activity.findViewById(R.id.comment_emoji).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        input.setText("thanks ");
        // With the cursor at the end, the emoji lands after "thanks ", giving "thanks :)".
        input.setSelection(input.length());
        activity.insertEmoji(":)");
        assertEquals("thanks :)", input.getText().toString());
        // Inserting an emoji is expected to hide the panel again.
        assertEquals(View.GONE, panel.getVisibility());

        activity.findViewById(R.id.tv_finish).performClick();
        // The reply goes to the local server, so the test waits for the editor to finish before
        // reading requests.
        LocalServer.await(() -> activity.isFinishing());
        // Exactly one message request, so sending did not repeat or send anything else.
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("/apiv2/message/replymessage "));
        // The reply's message_id is the received message's source_message_id "m7".
        assertTrue(request, request.contains("\"message_id\":\"m7\""));
        assertTrue(request, request.contains("\"content\":\"thanks :)\""));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        PrivateMessage replied = (PrivateMessage) shadow.getResultIntent().getSerializableExtra("privatemessage");
        assertEquals("thanks", replied.getContent());
    }
}
