/*
 * Runs the image and video upload cores against a local HTTP server reached through the
 * ttnet.server property, handing each core a token directly. The server records every request body
 * by path and, for the two upload paths, the Authorization header. It answers with JSON that the
 * cores are expected to copy into their struct. Each test writes a temporary file and starts a
 * core. It then alternates between running Robolectric's main looper and waiting briefly on a
 * latch released by the completion callback, so work posted to the main thread can reach that
 * callback. The assertions compare the bytes sent, the header and the fields filled from the
 * reply.
 */
package com.garnomex.plugin.upload.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.listener.IUploadVideoListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.garnomex.plugin.upload.api.model.UploadVideoStruct;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The upload engines as the upload services drive them once they hold a token: the file goes to
 * the upload host named by the config (a server on this machine) with the token, and what the host
 * answers is filled into the struct. (The token request itself reads the signed-in session, which
 * lives in MMKV and can't load here.)
 */
@RunWith(RobolectricTestRunner.class)
public class UploadEngineTest {

    private HttpServer server;
    /**
     * Keyed by request path, so a later request to the same path overwrites the earlier body; this
     * map and the volatile header field are written on the server thread and read on the test
     * thread.
     */
    private final ConcurrentHashMap<String, byte[]> bodies = new ConcurrentHashMap<>();
    private volatile String authorization;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the whole request body before replying; paths other than the two upload paths get
        // an empty JSON object and leave the header field untouched.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, body.toByteArray());
            String reply;
            if (path.equals("/upload/video")) {
                authorization = exchange.getRequestHeaders().getFirst("Authorization");
                reply = "{\"vid\":\"v123\"}";
            } else if (path.equals("/upload")) {
                authorization = exchange.getRequestHeaders().getFirst("Authorization");
                // Image reply: a uri plus meta with width 4, height 3 and format png, which the
                // assertions look for in the struct's image info and file type.
                reply = "{\"uri\":\"tos-img/abc\",\"meta\":{\"width\":4,\"height\":3,\"format\":\"png\"}}";
            } else {
                reply = "{}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 reply, not its character count; for
            // these ASCII replies the two are equal.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void fileGoesUpWithTheFetchedToken() throws Exception {
        File file = File.createTempFile("photo", ".png");
        byte[] content = "not really a png".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);
        UploadFileStruct struct = new UploadFileStruct();
        struct.setFilePath(file.getPath());
        CountDownLatch done = new CountDownLatch(1);

        UploadImageCore core = UploadImageCore.create();
        core.setCallback(new IUploadImageListener() {
            @Override
            public void onSingleComplete(UploadFileStruct uploaded) {
                done.countDown();
            }
        });
        // The token is passed straight in, so no token request is made here.
        core.start(struct, "tok", "comment");
        // Each round idles the main looper and then waits up to 50 ms on the latch; 100 rounds
        // allow about 5 s before the assertions run with the latch possibly still at 1.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }

        assertEquals(0, done.getCount());
        // The token must reach the host unchanged as the Authorization header.
        assertEquals("tok", authorization);
        // The recorded body equals the file's bytes exactly, so the file goes up as is and not
        // inside a multipart form.
        assertArrayEquals(content, bodies.get("/upload"));
        assertEquals("tos-img/abc", struct.getImageInfo().uri);
        assertEquals(4, struct.getImageInfo().width);
        // Both the file's extension and the reply's format are png, so this check cannot tell
        // which of the two the type is taken from.
        assertEquals("png", struct.getFileType());
    }

    @Test
    public void videoGoesUpAndGetsItsId() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        byte[] content = "not really a video".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), content);
        UploadVideoStruct video = new UploadVideoStruct();
        video.setOriginPath(file.getPath());
        CountDownLatch done = new CountDownLatch(1);

        // Every other listener callback is left empty, so a failure shows only as the latch never
        // reaching zero.
        UploadVideoCore core = UploadVideoCore.create();
        core.setUploadListener(new IUploadVideoListener() {
            @Override
            public void getTokenFail() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(long parameter, UploadVideoStruct info) {
            }

            @Override
            public void onComplete(long parameter, UploadVideoStruct info) {
                done.countDown();
            }

            @Override
            public void onFail(long parameter, UploadVideoStruct info) {
            }
        });
        core.start(video, "tok", "video");
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }

        assertEquals(0, done.getCount());
        assertEquals("tok", authorization);
        assertArrayEquals(content, bodies.get("/upload/video"));
        // The vid comes from the {"vid":"v123"} reply to /upload/video.
        assertEquals("v123", video.getVid());
    }
}
