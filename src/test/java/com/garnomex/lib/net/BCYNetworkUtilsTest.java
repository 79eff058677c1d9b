/*
 * The blocking request helpers of BCYNetworkUtils are sent to a local HTTP server that stands
 * behind the ttnet.server property. The test URLs name another host, yet the requests still land
 * on this server with their path and query kept. For the two paths under test, the handler records
 * the method, path, query, x-tag header and body into a map. Every request gets the same JSON
 * body, which each helper must return as a string. The last test instead checks that getIPAddress
 * stays empty until a privacy version is stored. Once it is stored, the address must match the
 * first non-loopback IPv4 address of the machine.
 */
package com.garnomex.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The blocking helpers the app's settings, plugins and patches use, against a server on this machine (ttnet.server). */
@RunWith(RobolectricTestRunner.class)
public class BCYNetworkUtilsTest {

    private HttpServer server;
    /**
     * Holds the parts of the last matching request by name; a later matching request overwrites
     * each key.
     */
    private final Map<String, String> seen = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The app's own start-up requests may reach this server too: only the tests' two paths count; the
            // started app adds its common params to the query.
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/apiv2/settings") || path.equals("/patch/query")) {
                seen.put("method", exchange.getRequestMethod());
                seen.put("path", path);
                // String.valueOf turns a missing query or header into the text "null", so the map
                // never holds a null.
                seen.put("query", String.valueOf(exchange.getRequestURI().getQuery()));
                seen.put("tag", String.valueOf(exchange.getRequestHeaders().getFirst("x-tag")));
                seen.put("body", body.toString("UTF-8"));
            }
            // Every request gets the same body, counted or not, so each helper's return value can
            // be compared to it exactly.
            byte[] bytes = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set after the server starts, so the property carries the port the system chose.
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void getSendsTheUrlsQueryAndHeadersAndReturnsTheBody() throws Exception {
        // The second argument is passed as false, and the map's one header must arrive unchanged
        // as x-tag.
        String body = BCYNetworkUtils.executeGet("https://api.sample.example/apiv2/settings?aid=7", false,
                Collections.singletonMap("x-tag", "t1"));

        assertEquals("{\"status\":1}", body);
        assertEquals("GET", seen.get("method"));
        assertEquals("/apiv2/settings", seen.get("path"));
        // Only the prefix is checked, since the app's common params follow aid=7 in the query.
        assertTrue(seen.get("query"), seen.get("query").startsWith("aid=7"));
        assertEquals("t1", seen.get("tag"));
    }

    @Test
    public void postJsonSendsTheObjectAsBody() throws Exception {
        // The JSONObject goes out as the POST body; the handler's copy is parsed back and must
        // hold version 3.
        String body = BCYNetworkUtils.executePostJson("https://api.sample.example/patch/query",
                new JSONObject().put("version", 3));

        assertEquals("{\"status\":1}", body);
        assertEquals("POST", seen.get("method"));
        assertEquals("/patch/query", seen.get("path"));
        assertEquals(3, new JSONObject(seen.get("body")).getInt("version"));
    }

    @Test
    public void postSendsTheUrlsQuery() throws Exception {
        // -1 and null are passed as the first and last arguments; the query in the URL must
        // survive a POST that also has a body.
        String body = BCYNetworkUtils.executePost(-1, "https://api.sample.example/patch/query?version=3",
                "application/json;charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8), null);

        assertEquals("{\"status\":1}", body);
        assertEquals("POST", seen.get("method"));
        assertEquals("/patch/query", seen.get("path"));
        assertTrue(seen.get("query"), seen.get("query").startsWith("version=3"));
    }

    @Test
    public void ipAddressIsReadOnlyAfterThePrivacyPolicyIsAccepted() throws Exception {
        // not yet accepted (the preference helper keeps another test's consent for the process)
        SPHelper.remove(App.context(), "privacy_permission", "privacy_version");
        // With no privacy_version stored, getIPAddress answers an empty string.
        assertEquals("", BCYNetworkUtils.getIPAddress(true));

        // Storing v1 under privacy_version in the privacy_permission file stands for accepted
        // consent.
        SPHelper.putString(App.context(), "privacy_permission", "privacy_version", "v1");
        String expected = "";
        // The expected value is the first address, in interface order, that is not loopback and
        // has no colon, so IPv4. It stays empty if the machine has none.
        search:
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                if (!addr.isLoopbackAddress() && addr.getHostAddress().indexOf(':') < 0) {
                    expected = addr.getHostAddress();
                    break search;
                }
            }
        }
        assertEquals(expected, BCYNetworkUtils.getIPAddress(true));
        // With false, the answer must hold no %, the character that marks the zone of a scoped
        // IPv6 address.
        assertTrue(BCYNetworkUtils.getIPAddress(false).indexOf('%') < 0);
    }
}
