package com.calvito.bcywebview.biz;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A server on this machine for the older screens' tests: the network layer is pointed at it, each request under the
 * given path prefix is recorded with its parameters, and each is answered {"status":1,"data":...} with what the
 * test gives for its path. The app's own start-up requests are answered with no data and not recorded.
 */
public final class LocalApi implements AutoCloseable {
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<JSONObject> params = new CopyOnWriteArrayList<>();
    private final LocalServer server;

    public LocalApi(String prefix, Function<String, String> data) throws Exception {
        server = LocalServer.start((path, sent) -> {
            String answer = "null";
            if (path.startsWith(prefix)) {
                String text = URLDecoder.decode(sent.substring(sent.indexOf('=') + 1), "UTF-8");
                try {
                    // The first test of the run to set up BCYCaller chooses its encryptor (plain or reversed text).
                    params.add(new JSONObject(text.startsWith("{") ? text : new StringBuilder(text).reverse().toString()));
                } catch (Exception e) {
                    params.add(new JSONObject());
                }
                answer = data.apply(path);
                paths.add(path);
            }
            return "{\"status\":1,\"data\":" + answer + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    /** Runs the main looper until {@code count} requests were recorded and their answers handled. */
    public void waitFor(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (paths.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("requests: " + paths, paths.size() >= count);
    }

    @Override
    public void close() {
        server.close();
    }
}
