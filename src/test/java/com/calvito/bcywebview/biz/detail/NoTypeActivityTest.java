/*
 * Exercises NoTypeActivity against a local server that answers every path with an empty-data
 * success. For /api/item/getItemType, it records the decoded body and returns item 77 with
 * whatever type the test put in answeredType. setUp starts the server and initializes App, KV and
 * BCYCaller. tearDown closes the server and clears the EntranceManager entrance, so one test's
 * entrance cannot reach the next. start() opens the screen with the same extras each time and
 * waits until it finishes; each test then checks that exactly one type request went out and what,
 * if anything, was launched.
 */
package com.calvito.bcywebview.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.controller.VideoDetailActivity;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.EntranceManager;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item of no known type, opened as the detail service's intent opens it (item id, rule id, action
 * source, push flag): the screen asks the local server for the item's type and hands a supported
 * type to the app's item service (its detail page opens) with the rule id and push flag, passing its own entrance on to the page
 * it opens; an unsupported type opens nothing. It finishes either way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NoTypeActivityTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Read by the server handler and set by the test before start(), hence volatile.
     */
    private volatile String answeredType;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Default answer for any other path: status 1 with null data.
            String answer = "{\"status\":1,\"data\":null}";
            if (path.equals("/api/item/getItemType")) {
                requests.add(URLDecoder.decode(body, "UTF-8"));
                // answeredType is placed into the JSON as it stands, so it must be a plain word
                // such as video or collection.
                answer = "{\"status\":1,\"data\":{\"item_id\":\"77\",\"type\":\"" + answeredType + "\"}}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The second argument, text -> text, hands text back unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
        // Called for its clearing effect, so an entrance set in one test is gone before the next.
        EntranceManager.getInstance().getEntranceInfoAndClear();
    }

    @Test
    public void opensASupportedTypeThroughTheDetailService() throws Exception {
        answeredType = "video";
        // Set before start so the screen's own entrance is push_entrance; it is read back at the
        // end after the page has opened.
        EntranceManager.getInstance().setEntrance("push_entrance");
        NoTypeActivity activity = start();

        assertEquals(1, requests.size());
        // The request body carries JSON, so the item id appears as a quoted pair rather than
        // item_id=77.
        assertTrue(requests.get(0), requests.get(0).contains("\"item_id\":\"77\""));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(5432, opened.requestCode);
        assertEquals("77", opened.intent.getStringExtra("item_id"));
        assertEquals("push", opened.intent.getStringExtra("action_source"));
        // The rule id r1 and the push flag from start() travel together in a GoDetailOptionalParam
        // under params_video_optional.
        GoDetailOptionalParam param = opened.intent.getParcelableExtra("params_video_optional");
        assertEquals("r1", param.getRuleId());
        assertTrue(param.isFromPush());
        // The entrance is still present after the launch, which shows the screen passed its
        // entrance on to the page.
        assertEquals("push_entrance", EntranceManager.getInstance().getEntranceInfoAndClear().getEntranceName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensNothingForAnUnsupportedType() throws Exception {
        answeredType = "collection";
        NoTypeActivity activity = start();

        assertEquals(1, requests.size());
        // For the collection type no activity is started, yet the screen still finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private NoTypeActivity start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoTypeActivity.class);
        intent.putExtra("item_id", "77");
        // An empty type, so the screen has to ask the server what the item is.
        intent.putExtra("type", "");
        intent.putExtra("rule_id", "r1");
        intent.putExtra("action_source", "push");
        intent.putExtra("history_from_comment", false);
        intent.putExtra("from_comment", false);
        intent.putExtra("from_push", true);
        NoTypeActivity activity = Robolectric.buildActivity(NoTypeActivity.class, intent).setup().get();
        // The screen finishes whether or not it opened a page, so finishing marks that the type
        // answer was handled.
        LocalServer.await(() -> activity.isFinishing());
        return activity;
    }
}
