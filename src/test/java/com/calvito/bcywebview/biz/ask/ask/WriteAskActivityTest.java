/*
 * Drives the question writer against a local server that records each decoded doAsk body and
 * replies null to every path. The user is signed in before the activity is built with the author
 * id and the anonymous flag as extras. The test types a question, checks the anonymous box, and
 * taps the action bar's right text. It then waits for the screen to close and checks the single
 * request's author, anonymous value and content.
 */
package com.calvito.bcywebview.biz.ask.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asking an author a question, with the extras the ask page puts (the author's id, "0" for an author who takes
 * anonymous questions): the question goes to the local server with the anonymous choice, and the screen closes
 * once the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WriteAskActivityTest {
    /**
     * This is assigned inside the test, and tearDown closes it after the test.
     */
    private LocalServer server;
    /**
     * The server's handler writes to this list and the test reads it, so it is a copy-on-write
     * list.
     */
    private final List<String> asks = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void sendsTheQuestionAndCloses() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/ask/doAsk")) {
                asks.add(URLDecoder.decode(body, "UTF-8"));
            }
            // Every path, doAsk included, gets null, and the test still expects the screen to
            // close.
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        LocalServer.signIn(42);

        Intent intent = new Intent(app, WriteAskActivity.class);
        // valueone is the author's id "1002", and valuetwo "0" marks an author who takes anonymous
        // questions.
        intent.putExtra("valueone", "1002");
        intent.putExtra("valuetwo", "0");
        WriteAskActivity activity = Robolectric.buildActivity(WriteAskActivity.class, intent).setup().get();
        // With valuetwo set to "0", the anonymous option row is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.write_ask_noname_rly).getVisibility());
        ((EditText) activity.findViewById(R.id.write_ask_content_et)).setText("Which lens?");
        ((CheckBox) activity.findViewById(R.id.write_ask_noname_cb)).setChecked(true);
        activity.findViewById(R.id.base_action_bar_right_text).performClick();

        // Closing comes after the send, off the test thread, so this polls for isFinishing.
        LocalServer.await(() -> activity.isFinishing());
        // A single send click produces exactly one doAsk body.
        assertEquals(asks.toString(), 1, asks.size());
        assertTrue(asks.get(0), asks.get(0).contains("\"ouid\":\"1002\""));
        assertTrue(asks.get(0), asks.get(0).contains("\"anonymous\":\"1\""));
        assertTrue(asks.get(0), asks.get(0).contains("\"content\":\"Which lens?\""));
        assertTrue(activity.isFinishing());
    }
}
