/*
 * Requests a channel's feed page through FeedRepository from an HttpServer on the loopback address
 * and checks both the request and the result. The server reads each request body in full, keeps
 * the path and body of the latest channel request, and returns the test's answer. The load helper
 * collects whichever callback fires, either the feeds or an error status, and waits for it. The
 * tests check that a page's feeds come back in order and that an answer without a feed list
 * reaches the error callback.
 */
package com.garnomex.biz.feed.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Unit;

/** A channel's feed page asked from a server on this machine through the app's feed API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ChannelFeedRequestTest {

    private HttpServer server;
    private String path;
    /**
     * Overwritten by each channel request, so after a single load it holds that request's body.
     */
    private String body;
    private String answer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before answering, so it can be recorded.
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                stream.transferTo(in);
            }
            // The app's own start-up requests may reach this server too: only the channel's count.
            if (exchange.getRequestURI().getPath().startsWith("/apiv2/channel/")) {
                path = exchange.getRequestURI().getPath();
                body = in.toString("UTF-8");
            }
            // The header length is the UTF-8 byte count, which can differ from the string's
            // character count.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    /**
     * Slot 0 gets the feed list from the success callback and slot 1 gets the status from the
     * error callback; whichever is filled first ends the wait.
     */
    private Object[] load(long channelId, boolean pullUp) throws Exception {
        Object[] result = new Object[2];
        FeedRepository.INSTANCE.loadChannelFeed(new FeedReqParam(channelId, pullUp, true, 0, false, 10, false, null, null),
                feeds -> {
                    result[0] = feeds;
                    return Unit.INSTANCE;
                },
                (message, status) -> {
                    result[1] = status;
                    return Unit.INSTANCE;
                }, null);
        LocalServer.await(() -> !(result[0] == null && result[1] == null));
        return result;
    }

    @Test
    public void theChannelsPageArrivesWithItsFeedsInOrder() throws Exception {
        answer = "{\"status\":1,\"data\":{\"data\":["
                + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"101\",\"plain\":\"first work\"}},"
                + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"102\",\"plain\":\"second work\"}}]}}";
        Object[] result = load(5L, true);

        assertEquals("/apiv2/channel/hyperfeed", path);
        // The decoded text after the first '=' in the form body is the JSON request.
        JSONObject sent = new JSONObject(URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8"));
        assertEquals(5L, sent.getLong("channel_id"));
        // pullUp true is sent as "loadmore"; false, in the next test, is sent as "refresh".
        assertEquals("loadmore", sent.getString("direction"));
        @SuppressWarnings("unchecked")
        List<Feed> feeds = (List<Feed>) result[0];
        assertNotNull(feeds);
        assertEquals(2, feeds.size());
        assertEquals("101", feeds.get(0).getItem_detail().getItem_id());
        assertEquals("second work", feeds.get(1).getItem_detail().getPlain());
    }

    @Test
    public void anAnswerWithoutAFeedListIsAnError() throws Exception {
        answer = "{\"status\":1,\"data\":{}}";
        Object[] result = load(5L, false);

        assertEquals("refresh", new JSONObject(URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8")).getString("direction"));
        assertTrue(result[0] == null);
        // The error callback reports status 0, and the success callback never runs.
        assertEquals(0, result[1]);
    }
}
