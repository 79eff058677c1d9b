/*
 * Checks that NetworkLogger passes calls to the INetWork it wraps and writes a record file for
 * each request in its debug directory. LocalNetWork makes every GET throw an IOException and
 * answers a JSON POST with 200 and {"status":"ok"}. The main test posts, waits for the record, and
 * opens GeckoNetDetailActivity on it to check the URL, method and pretty-printed bodies. It then
 * checks that a failed GET is thrown on to the caller and still adds a record. The second test
 * opens a path that does not exist and expects the info line to be shown instead of the content.
 */
package com.bytedance.geckox.debugtool.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.bytedance.geckox.buffer.impl.DownloadBuffer;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.debugtool.ui.GeckoNetDetailActivity;
import com.bytedance.geckox.net.INetWork;
import com.bytedance.geckox.net.NetResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkLoggerTest {

    /** The SDK's own client answering from this machine. */
    static class LocalNetWork implements INetWork {
        /**
         * Every GET fails, so doGet exercises the logger's failure path.
         */
        public NetResponse doGet(String url) throws Exception {
            throw new java.io.IOException("refused");
        }

        public NetResponse doPost(String url, List<Pair<String, String>> params) {
            return null;
        }

        public NetResponse doPost(String url, String jsonBody) {
            // The JSON POST always returns 200 with the body later shown on the detail screen.
            return new NetResponse(url, 200, "{\"status\":\"ok\"}");
        }

        public void downloadFile(String url, long offset, DownloadBuffer buffer) {
        }
    }

    /**
     * Polls up to 100 times 50 ms, about 5 s, until the directory holds at least count files, and
     * treats a missing directory, where listFiles gives null, as not ready.
     */
    private static File[] waitForRecords(File dir, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length >= count) {
                return files;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request record written");
    }

    @Test
    public void recordsEachRequestAndTheDetailScreenShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkLogger logger = new NetworkLogger(app, new LocalNetWork());
        File dir = NetworkLogger.getDebugDir(app);

        NetResponse response = logger.doPost("http://127.0.0.1/gecko/server/v3/package", "{\"channel\":\"web\"}");
        // The logger hands back the wrapped client's response with its code unchanged.
        assertEquals(200, response.code);
        File record = waitForRecords(dir, 1)[0];

        Intent intent = new Intent(app, GeckoNetDetailActivity.class).putExtra("session", record.getAbsolutePath());
        GeckoNetDetailActivity activity = Robolectric.buildActivity(GeckoNetDetailActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/gecko/server/v3/package", text(activity, R.id.url));
        // The method is shown in lowercase.
        assertEquals("post", text(activity, R.id.method));
        // Both bodies are shown pretty-printed with four-space indents, so {"channel":"web"}
        // appears across three lines.
        assertEquals("{\n    \"channel\": \"web\"\n}", text(activity, R.id.requestBody));
        assertEquals("{\n    \"status\": \"ok\"\n}", text(activity, R.id.response));

        // A failed request is thrown on to the caller and still recorded, with its stack trace in place of the response.
        try {
            logger.doGet("http://127.0.0.1/gecko/server/v3/settings");
            fail();
        } catch (java.io.IOException expected) {
        }
        // The failed GET adds a second record next to the first.
        assertEquals(2, waitForRecords(dir, 2).length);
    }

    @Test
    public void missingRecordShowsTheInfoLine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeckoNetDetailActivity.class)
                .putExtra("session", "/no/such/record.txt");
        GeckoNetDetailActivity activity = Robolectric.buildActivity(GeckoNetDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nd_tv_info).getVisibility());
        // The content area is hidden when the record cannot be read.
        assertTrue(activity.findViewById(R.id.sv_content).getVisibility() == View.GONE);
    }

    private static String text(GeckoNetDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
