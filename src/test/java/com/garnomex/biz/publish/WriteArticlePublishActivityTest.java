/*
 * Opens WriteArticlePublishActivity with a QuestionInfo extra and the PUB_GASK content type and
 * checks that the title and intro fields show the question's group. It then edits the title,
 * commits, and checks the add request and the finish. setUp starts a local server that answers
 * every path with an item id and records only group/add bodies, then initialises App, MyToast and
 * BCYCaller with the application; tearDown closes the server after each test.
 */
package com.garnomex.biz.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.edit.EditBaseConstants;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.publish.Publisher;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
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

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The question editor, opened as a question's edit menu opens it, shows the question and sends the edit to a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WriteArticlePublishActivityTest {

    private LocalServer server;
    /**
     * Decoded bodies of group/add requests, added from the server's handler and read by the test.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, sent) -> {
            // Bodies arrive URL-encoded; decoding lets the assert find the edited title as plain
            // text.
            String body = URLDecoder.decode(sent, StandardCharsets.UTF_8);
            if (path.equals("/apiv2/item/group/add")) {
                bodies.add(body);
            }
            // Every path, recorded or not, gets a success reply carrying an item id.
            return "{\"status\":1,\"data\":{\"item_id\":\"9001\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        // The second argument returns its text unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Puts the question info in a bundle and the content type in a separate extra.
     */
    private Intent editIntent(QuestionInfo info) {
        // as the question page's edit menu builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteArticlePublishActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(EditBaseConstants.EXTRA_QUESTION_INFO, info);
        intent.putExtras(extras);
        intent.putExtra("extra_content_type", Publisher.PUB_GASK);
        return intent;
    }

    @Test
    public void editedQuestionIsSentAndTheEditorClosesWithOk() throws Exception {
        Team group = new Team();
        group.setName("Which lens for night shots?");
        group.setIntro("Low light, no tripod.");
        QuestionInfo info = new QuestionInfo();
        info.setGroup(group);
        WriteArticlePublishActivity activity = Robolectric.buildActivity(WriteArticlePublishActivity.class, editIntent(info)).setup().get();
        EditText title = activity.findViewById(R.id.write_publish_title);
        assertEquals("Which lens for night shots?", title.getText().toString());
        assertEquals("Low light, no tripod.", ((EditText) activity.findViewById(R.id.write_publish_intro)).getText().toString());

        title.setText("Which lens for night street shots?");
        activity.findViewById(R.id.write_publish_commit).performClick();
        // The commit's request and reply are asynchronous; the wait ends once the editor starts
        // finishing.
        LocalServer.await(() -> activity.isFinishing());
        // Exactly one add request, carrying the edited title rather than the original.
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).contains("Which lens for night street shots?"));
        assertTrue(activity.isFinishing());
        // The editor reports RESULT_OK to whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
