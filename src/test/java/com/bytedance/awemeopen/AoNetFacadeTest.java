/*
 * Starts an HttpServer on a free loopback port, points ttnet.server at it and registers host-side
 * services in BdpManager. Each test then drives an SDK request path, either AoNetFacade directly,
 * the feed, follow and like repositories, OpenApiClient, AwemeRequester, or the digg and follow
 * managers, using api.example.test URLs. It checks what the server recorded in seen and what the
 * SDK parsed. status and answer are set before the request because the handler reads them when it
 * responds.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.awemeopen.apps.framework.feed.preload.aweme.AwemeRequester;
import com.bytedance.awemeopen.bizmodels.feed.FeedData;
import com.bytedance.awemeopen.domain.digg.DiggApi;
import com.bytedance.awemeopen.domain.digg.DiggConfig;
import com.bytedance.awemeopen.domain.digg.DiggManager;
import com.bytedance.awemeopen.domain.digg.DiggModel;
import com.bytedance.awemeopen.domain.feed.model.FeedRepository;
import com.bytedance.awemeopen.domain.feed.model.LocationParams;
import com.bytedance.awemeopen.domain.feed.model.PoiParams;
import com.bytedance.awemeopen.bizmodels.dto.User2;
import com.bytedance.awemeopen.domain.follow.FollowConfig;
import com.bytedance.awemeopen.domain.follow.FollowManager;
import com.bytedance.awemeopen.domain.follow.FollowRepository;
import com.bytedance.awemeopen.domain.follow.FollowResult;
import com.bytedance.awemeopen.domain.result.ApiResult;
import com.bytedance.awemeopen.domain.young.remote.OpenApiClient;
import com.bytedance.awemeopen.infra.base.net.AoFromSource;
import com.bytedance.awemeopen.infra.base.net.AoNetFacade;
import com.bytedance.awemeopen.infra.base.net.AoNetRequest;
import com.bytedance.awemeopen.infra.base.net.AoNetResponse;
import com.bytedance.awemeopen.infra.base.net.IAoNetCall;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.event.AoEventServiceCallback;
import com.bytedance.awemeopen.servicesapi.login.AOBaseLoginType;
import com.bytedance.awemeopen.servicesapi.login.AccessTokenCallback;
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.network.PpeConfigs;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK's own requests, sent through its TTNet plug to a server on this machine (the ttnet.server setting). */
@RunWith(RobolectricTestRunner.class)
public class AoNetFacadeTest {

    private HttpServer server;
    /**
     * Holds only the last /aweme/ request, since each one overwrites the keys. It is written on
     * the server thread and read by the test after the call returns.
     */
    private final Map<String, String> seen = new LinkedHashMap<>();
    /**
     * Read by the handler for every response, so a test that changes it must do so before sending.
     */
    private int status = 200;
    private String answer = "{\"aweme_list\":[{\"aweme_id\":\"1\"}]}";

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port. A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // Reads the whole body before answering, so a posted body is complete when
                // recorded.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            // The app's own start-up requests may reach this server too: only the SDK's count.
            if (exchange.getRequestURI().getPath().startsWith("/aweme/")) {
                seen.put("method", exchange.getRequestMethod());
                seen.put("uri", exchange.getRequestURI().toString());
                // String.valueOf turns a missing header into "null", so seen never holds null for
                // a header and comparisons stay on strings.
                seen.put("token", String.valueOf(exchange.getRequestHeaders().getFirst("x-token")));
                seen.put("access", String.valueOf(exchange.getRequestHeaders().getFirst("access-token")));
                seen.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
                seen.put("body", body.toString("UTF-8"));
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // For an empty answer the length is 0, which HttpServer treats as a chunked body;
            // closing the stream below ends it.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Must be set before any request and is cleared in tearDown, so the next test does not
        // reach a stopped server.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        BdpManager.getInstance().registerService(AoHostService.class, new TestHost(app));
        // Reports "wifi" for any context.
        BdpManager.getInstance().registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new TestLogin());
        BdpManager.getInstance().registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Leaves the property unset for tests run after this one.
        System.clearProperty("ttnet.server");
    }

    @Test
    public void getReachesTheServerWithItsQueryAndHeaders() {
        // The test expects the api.example.test host to be replaced by the local server, while the
        // path and query arrive unchanged.
        AoNetResponse response = AoNetFacade.INSTANCE.requestWithHeaders(
                "https://api.example.test/aweme/v1/feed/?count=2", AoFromSource.event,
                Collections.singletonMap("x-token", "t1"));

        assertTrue(response.isSuccessful());
        assertEquals("{\"aweme_list\":[{\"aweme_id\":\"1\"}]}", response.stringBody());
        assertEquals("GET", seen.get("method"));
        assertEquals("/aweme/v1/feed/?count=2", seen.get("uri"));
        assertEquals("t1", seen.get("token"));
    }

    @Test
    public void formParamsArePostedUrlEncoded() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("item_id", "42");
        params.put("text", "a b");

        AoNetResponse response = AoNetFacade.INSTANCE.requestWithFormParams(
                "https://api.example.test/aweme/v1/commit/item/digg/", AoFromSource.event, params);

        assertTrue(response.isSuccessful());
        assertEquals("POST", seen.get("method"));
        // Form encoding keeps insertion order and writes the space in "a b" as "+".
        assertEquals("item_id=42&text=a+b", seen.get("body"));
        assertTrue(seen.get("type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void serverErrorIsNoSuccessAndACallRunsOnce() {
        status = 500;
        IAoNetCall call = AoNetFacade.INSTANCE.newCall(
                new AoNetRequest.Builder("https://api.example.test/aweme/v1/feed/", AoFromSource.event).get().build());

        AoNetResponse first = call.execute();
        assertFalse(first.isSuccessful());
        assertEquals(500, first.getCode());
        AoNetResponse second = call.execute();
        // The same call run a second time is expected to give -201 instead of reaching the server
        // and getting 500 again.
        assertEquals(-201, second.getCode());
    }

    @Test
    public void followIsPostedAsJsonWithTheUsersToken() throws Exception {
        answer = "{\"err_no\":0,\"is_follow\":1}";

        // Arguments 1 and 3 are expected back as action_type and follow_from_pre. The trailing
        // null leaves follow_from_label out of the body.
        ApiResult<FollowResult> result = FollowRepository.INSTANCE.postFollowAction(
                RuntimeEnvironment.getApplication(), "sec-7", "tok", 1, 3, null, null);

        assertEquals(1, result.getData().isFollow);
        assertEquals("POST", seen.get("method"));
        assertTrue(seen.get("uri").startsWith("/aweme/open/export_sdk/follow"));
        JSONObject sent = new JSONObject(seen.get("body"));
        assertEquals("sec-7", sent.getString("to_sec_uid"));
        assertEquals(1, sent.getInt("action_type"));
        assertEquals(3, sent.getInt("follow_from_pre"));
        assertFalse(sent.has("follow_from_label"));
    }

    @Test
    public void unfollowSendsNoFollowSource() throws Exception {
        answer = "{\"err_no\":0,\"is_follow\":0}";

        // Action type 2 is expected to send no follow_from_pre, even though values are passed for
        // the source arguments.
        FollowRepository.INSTANCE.postFollowAction(RuntimeEnvironment.getApplication(), "sec-7", "tok", 2, 3, 4, 5);

        JSONObject sent = new JSONObject(seen.get("body"));
        assertEquals(2, sent.getInt("action_type"));
        assertFalse(sent.has("follow_from_pre"));
    }

    @Test
    public void feedPageIsFetchedWithItsParamsAndParsed() {
        answer = "{\"status_code\":0,\"aweme_list\":[{\"aweme_id\":\"11\"},{\"aweme_id\":\"12\"}],\"log_pb\":{\"impr_id\":\"imp-1\"}}";
        LocationParams location = new LocationParams();
        location.setLatitude(1.5);
        PoiParams poi = new PoiParams();
        poi.setLatitude(30.25);
        poi.setCarPoiList("p1");

        // The id list is expected to be joined with a comma, which the query encodes as %2C.
        ApiResult<FeedData> result = FeedRepository.INSTANCE.fetchFeed(RuntimeEnvironment.getApplication(),
                null, java.util.Arrays.asList("a", "b"), null, null, false, null, 1, 6, null, null, null, location, poi);

        assertEquals(null, result.getError());
        assertEquals(2, result.getData().getAwemeList().size());
        assertEquals("12", result.getData().getAwemeList().get(1).getAwemeId());
        assertEquals("imp-1", result.getData().getImprIdWrapper().getImprId());
        String uri = seen.get("uri");
        assertTrue(uri, uri.startsWith("/aweme/open/export_sdk/feed?"));
        assertTrue(uri, uri.contains("aweme_ids=a%2Cb") && uri.contains("filter_live_cell=true")
                && uri.contains("pull_type=1") && uri.contains("count=6"));
        // the point of interest is applied after the location and wins
        assertTrue(uri, uri.contains("ao_op_enhance_sort_strategy=poi") && uri.contains("latitude=30.25")
                && uri.contains("ao_op_carpoi_list=p1"));
    }

    @Test
    public void feedAndItemRequestsSendTheHostsDeviceId() {
        // The device_id sent is the one TestHost.getDeviceKey returns, "device".
        FeedRepository.INSTANCE.fetchFeed(RuntimeEnvironment.getApplication(),
                "9", null, null, null, true, null, null, null, null, null, null, null, null);
        assertTrue(seen.get("uri"), seen.get("uri").contains("device_id=device"));

        OpenApiClient.INSTANCE.fetchFeed(RuntimeEnvironment.getApplication(), null);
        assertTrue(seen.get("uri"), seen.get("uri").contains("/minor/feed?") && seen.get("uri").contains("device_id=device"));

        new AwemeRequester(false).fetchItems(java.util.Arrays.asList("5"), null);
        assertTrue(seen.get("uri"), seen.get("uri").contains("/specified/items?") && seen.get("uri").contains("device_id=device"));
    }

    @Test
    public void feedServerErrorComesBackAsTheResultsError() {
        status = 500;
        // An empty answer with status 500 leaves nothing to parse, so the repository must report
        // an error instead of data.
        answer = "";

        ApiResult<FeedData> result = FeedRepository.INSTANCE.fetchFeed(RuntimeEnvironment.getApplication(),
                "9", null, null, null, true, null, null, null, null, null, null, null, null);

        assertEquals(null, result.getData());
        assertTrue(result.getError() != null);
        assertFalse(seen.get("uri").contains("filter_live_cell=true"));
    }

    @Test
    public void likeIsSentWithTheTokenAndRaisesTheShownCount() {
        answer = "{\"err_no\":0,\"is_digg\":1}";
        DiggManager manager = new DiggManager();
        java.util.List<String> changed = new java.util.ArrayList<>();
        manager.addListener(changed::add);
        DiggModel model = new DiggModel("77", false);
        model.setCount(5);
        DiggConfig config = new DiggConfig();
        config.userHolder = () -> "me";
        config.tokenSource = () -> "tok";
        // Sends the like through the real DiggApi, so it reaches the local server.
        config.diggRepo = DiggApi.INSTANCE::requestDigg;

        manager.digg(RuntimeEnvironment.getApplication(), model, config);
        // Polls up to 200 times 10 ms, idling the main looper each time, until the listener
        // reports a change.
        for (int i = 0; i < 200 && changed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }

        assertEquals(Collections.singletonList("77"), changed);
        assertTrue(manager.isLiked(model));
        // The shown count rises from 5 to 6 once the like succeeds.
        assertEquals(6, manager.getDiggCount(model));
        assertEquals("POST", seen.get("method"));
        assertTrue(seen.get("uri"), seen.get("uri").startsWith("/aweme/open/export_sdk/digg?") && seen.get("uri").contains("aweme_id=77"));
        assertEquals("tok", seen.get("access"));
    }

    @Test
    public void followIsSentAndRaisesTheShownFanCount() {
        answer = "{\"err_no\":0,\"is_follow\":1}";
        FollowManager manager = new FollowManager();
        java.util.List<String> changed = new java.util.ArrayList<>();
        manager.addListener(changed::add);
        User2 author = new User2();
        author.setSecUid("sec-9");
        author.setFanCount(100);
        FollowConfig config = new FollowConfig();
        config.tokenSource = () -> "tok";

        manager.follow(RuntimeEnvironment.getApplication(), "sec-9", author.getFollowStatus(), config);
        for (int i = 0; i < 200 && changed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }

        assertEquals(Collections.singletonList("sec-9"), changed);
        assertEquals(1, manager.getFollowState(author));
        // The fan count of 100 is shown as 101 after the follow.
        assertEquals(101, manager.getAdjustedFollowerCount(author));
        assertEquals("tok", seen.get("access"));
    }

    @Test
    public void followWithoutTokenWaitsForTheHostsLogin() {
        FollowManager manager = new FollowManager();
        java.util.List<Object> asked = new java.util.ArrayList<>();
        FollowConfig config = new FollowConfig();
        // An empty token makes follow call onAuthRequired instead of sending. seen then never gets
        // a "uri" entry, so its value stays null.
        config.tokenSource = () -> "";
        config.setOnAuthRequired((context, request) -> { asked.add(request); return kotlin.Unit.INSTANCE; });

        manager.follow(RuntimeEnvironment.getApplication(), "sec-9", 0, config);

        assertEquals(1, asked.size());
        assertEquals(null, seen.get("uri"));
    }

    /** The host's part: nobody is signed in, unless a test hands in the host's token. */
    static final class TestLogin implements AoLoginService {
        /**
         * Static and null unless set, so getAccessTokenResult returns null here; no test shown
         * sets it.
         */
        static AoAccessTokenResult signedIn;
        @Override public void login(android.app.Activity activity, AOBaseLoginType type, AccessTokenCallback callback) { }
        @Override public AoAccessTokenResult getAccessTokenResult() { return signedIn; }
    }

    /** The host's part: events are dropped, URLs keep their parameters. */
    static final class TestEvents implements AoEventService {
        private AoEventServiceCallback callback;
        @Override public void sendEvent(String eventName, JSONObject params) { }
        @Override public JSONObject processEvent(String eventName, JSONObject params) { return params; }
        /**
         * Stored, so getIsolateCommonParams returns whatever was last set.
         */
        @Override public void setIsolateCommonParams(AoEventServiceCallback callback) { this.callback = callback; }
        @Override public AoEventServiceCallback getIsolateCommonParams() { return callback; }
        @Override public void setReportEnabled(boolean reportEnabled) { }
        /**
         * Returns the URL unchanged, so asserted query parameters come only from the SDK's own
         * request building.
         */
        @Override public String addCompleteCommonParams(String url) { return url; }
    }

    /** The host's part: the application and its names, as the app would hand them to the SDK. */
    static final class TestHost implements AoHostService {
        private final Application app;

        TestHost(Application app) {
            this.app = app;
        }

        @Override public Application getApplication() { return app; }
        @Override public String getAppId() { return "1"; }
        @Override public String getAppName() { return "app"; }
        @Override public String getChannel() { return "test"; }
        @Override public String getVersionName() { return "1.0.0"; }
        @Override public int getVersionCode() { return 1; }
        @Override public int getBuildNumber() { return 1; }
        /**
         * Source of the device_id=device the feed and item tests look for.
         */
        @Override public String getDeviceKey() { return "device"; }
        @Override public String getLocale() { return "en"; }
        @Override public PpeConfigs getNetworkClient() { return null; }
        @Override public boolean isDebug() { return false; }
    }
}
