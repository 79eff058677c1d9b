/*
 * Drives the answer screen against a local server that records each decoded doAnswer body and
 * replies with a status-1, null-data envelope to every path. The activity gets the four extras the
 * question list puts. The test types an answer, taps finish, and waits for the screen to close. It
 * then checks that exactly one answer was sent, that it carries the question id and the text, and
 * that the result is RESULT_OK.
 */
package com.calvito.bcywebview.biz.ask.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
 * Answering a question, with the extras the question list puts (the question's id and text, the asker's name,
 * the author's id): the screen shows the question, sends the typed answer for that question to the local server
 * and closes with RESULT_OK once the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WriteAnswerActivityTest {
    /**
     * This is assigned inside the test, and tearDown closes it after the test.
     */
    private LocalServer server;
    /**
     * Written by the server's handler and read by the test, hence the copy-on-write list.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void sendsTheAnswerToTheQuestion() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/ask/doAnswer")) {
                answers.add(URLDecoder.decode(body, "UTF-8"));
            }
            // Every path gets the same success envelope, so any other call the screen makes on the
            // way also succeeds.
            return "{\"status\":1,\"data\":null}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Intent intent = new Intent(app, WriteAnswerActivity.class);
        // valueone is the question id ua7, valuetwo is its text, valuethree is the asker's name
        // and valuefour is the author's id.
        intent.putExtra("valueone", "ua7");
        intent.putExtra("valuetwo", "Which lens?");
        intent.putExtra("valuethree", "Mao");
        intent.putExtra("valuefour", "1002");
        WriteAnswerActivity activity = Robolectric.buildActivity(WriteAnswerActivity.class, intent).setup().get();
        // Checked with contains, so only the question text itself is pinned, not the rest of the
        // line.
        assertTrue(((TextView) activity.findViewById(R.id.write_question_question_tv)).getText().toString()
                .contains("Which lens?"));
        ((EditText) activity.findViewById(R.id.et_comment)).setText("A 50mm one");
        activity.findViewById(R.id.tv_finish).performClick();

        // Closing follows the server's reply off the test thread, so this polls for isFinishing.
        LocalServer.await(() -> activity.isFinishing());
        // Exactly one body means that a single finish click sends a single answer.
        assertEquals(answers.toString(), 1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("\"ua_id\":\"ua7\""));
        assertTrue(answers.get(0), answers.get(0).contains("\"content\":\"A 50mm one\""));
        assertTrue(activity.isFinishing());
        // The screen sets RESULT_OK before finishing, as Robolectric's shadow records it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
