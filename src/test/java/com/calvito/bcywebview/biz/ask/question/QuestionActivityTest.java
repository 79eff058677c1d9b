package com.calvito.bcywebview.biz.ask.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.biz.ask.answer.WriteAnswerActivity;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The questions waiting for an answer, opened as the ask page opens it: the first page from the local server
 * is listed with its asker and question, counted as the questions to answer, and a row's answer action opens
 * the answer screen for that question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class QuestionActivityTest {
    /**
     * This is assigned inside the test, and tearDown closes it after the test.
     */
    private LocalServer server;
    /**
     * Only answer-call paths are added, so the list shows how many pages were requested.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ListCounter.todoCount = 0;
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsTheQuestionsAndOpensTheAnswer() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Any path but the answer call gets a status-1 envelope with null data.
            String data = "null";
            if (path.equals("/apiv2/ask/answer")) {
                paths.add(path);
                // One question, ua7, asked by Mao with uid 11.
                data = "[{\"ua_id\":\"ua7\",\"cuid\":\"11\",\"cuname\":\"Mao\",\"content\":\"Which lens?\","
                        + "\"anonymous\":0,\"ctime\":\"1700000000\"}]";
            }
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        // A plain Intent with no extras, the way the ask page opens this screen.
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class,
                new Intent(app, QuestionActivity.class)).setup().get();
        // The loop polls for up to 5 seconds: the sleep gives the server's reply time to arrive,
        // idling the main looper runs the posted callbacks, and the list is looked up again. If
        // the time runs out, the assertions below fail on the last state seen.
        ListView list = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list = findList(activity.findViewById(R.id.question_refresh_lv));
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                break;
            }
        }

        // A single answer call means only the first page was loaded.
        assertEquals(List.of("/apiv2/ask/answer"), paths);
        // The counter equals the one question on the page.
        assertEquals(1, ListCounter.todoCount);
        ListAdapter adapter = list.getAdapter();
        // A count of 1 means this adapter adds no header or footer entries around the question.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Mao", ((TextView) row.findViewById(R.id.question_item_name_tv)).getText().toString());
        assertEquals("Which lens?", ((TextView) row.findViewById(R.id.question_item_intro_tv)).getText().toString());

        // The accept view starts the answer screen with the question id, the asker's name and the
        // asker's uid 11 as valuefour.
        row.findViewById(R.id.question_item_accept_view).performClick();
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteAnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("ua7", answer.getStringExtra("valueone"));
        assertEquals("Mao", answer.getStringExtra("valuethree"));
        assertEquals("11", answer.getStringExtra("valuefour"));
        // The row's report control is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.report_question).getVisibility());
    }

    /**
     * The refresh widget wraps the ListView, and getRefreshableView returns the inner list.
     */
    private static ListView findList(View refresh) {
        return ((SmartRefreshListView) refresh).getRefreshableView();
    }
}
