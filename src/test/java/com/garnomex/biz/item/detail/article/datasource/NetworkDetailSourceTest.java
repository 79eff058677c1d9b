/*
 * Runs NetworkDetailSource.load against a LocalServer whose handler returns whatever JSON the test
 * last put in answer, and records each detail path the source requests. The load helper turns the
 * callback into a Result and waits until one of its two branches has set done. The single test
 * then runs two loads in turn: the first answer carries item data, and the second carries only a
 * status and a message.
 */
package com.garnomex.biz.item.detail.article.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.lib.net.BCYNetError;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The work detail as the article screen's network source loads it from the item API on a local server: a status the
 * item callback lists as success (4010) reaches the screen as a work carrying that status; any other status is an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NetworkDetailSourceTest {
    /**
     * Started before each test and closed after it, so every test gets its own server.
     */
    private LocalServer server;
    /**
     * Volatile because the test writes it and the server handler reads it on whatever thread
     * serves the request.
     */
    private volatile String answer;
    /**
     * Copy-on-write because the handler appends and the test thread reads; only paths with the
     * detail prefix land here.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every path gets the same answer; the prefix filter only decides which requests are
        // counted.
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the detail's count.
            if (path.startsWith("/apiv2/item/detail")) {
                paths.add(path);
            }
            return answer;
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
    public void aListedStatusIsAWorkAndAnyOtherIsAnError() throws Exception {
        // The answer carries data with item_id 1001, which is the id the assertions below expect
        // to see on the Complex.
        answer = "{\"status\":4010,\"data\":{\"item_id\":\"1001\",\"type\":\"note\"}}";
        Result first = load("1001");
        // The prefix filter also admits other detail paths, so this pins the first one recorded to
        // the v2 endpoint.
        assertEquals("/apiv2/item/detailv2", paths.get(0));
        assertNotNull(first.complex);
        assertEquals("1001", first.complex.getItem_id());
        assertEquals(4010, first.complex.getStatus());
        assertNull(first.error);

        // Replacing answer between loads is enough because the handler reads it on each request;
        // this answer has no data, only a status and a message.
        answer = "{\"status\":4020,\"message\":\"gone\"}";
        Result second = load("1002");
        assertNull(second.complex);
        assertNotNull(second.error);
        // The error keeps the server's status, so the callback surfaces 4020 rather than a generic
        // failure.
        assertEquals(4020, second.error.status);
    }

    /**
     * Calls load with a null second argument, collects whichever callback fires into a fresh
     * Result, and waits for it.
     */
    private Result load(String itemId) throws InterruptedException {
        Result result = new Result();
        new NetworkDetailSource().load(itemId, null, new DetailDataSource.DetailDataCallback() {
            @Override
            public void onSuccess(Complex complex, boolean fromCache) {
                result.complex = complex;
                result.done = true;
            }

            @Override
            public void onError(BCYNetError error) {
                result.error = error;
                result.done = true;
            }
        });
        // If the wait gives up without an answer, the assert below fails with a message naming the
        // item id.
        LocalServer.await(() -> result.done);
        assertTrue("no answer for " + itemId, result.done);
        return result;
    }

    /**
     * done is volatile and each callback writes it last, so a thread that reads done as true also
     * sees the complex or error written before it.
     */
    private static class Result {
        volatile boolean done;
        Complex complex;
        BCYNetError error;
    }
}
