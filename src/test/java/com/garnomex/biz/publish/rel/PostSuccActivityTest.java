package com.garnomex.biz.publish.rel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The success page as the tag step opens it after a group question is published (the detail
 * type as "detailtype", no edited images): the publish action bar titles the page and offers the
 * finish button that only answers and questions get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostSuccActivityTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ttnet.server");
    }

    @Test
    public void aPublishedQuestionGetsTheTitleAndTheFinishButton() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = "{\"status\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ttnet.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        DetailType detailType = new DetailType();
        detailType.setType("gask");
        detailType.setItem_id("7001");
        Intent intent = new Intent(app, PostSuccActivity.class);
        intent.putExtra("detailtype", detailType);
        intent.putExtra("arg_image_edit", (java.io.Serializable) null);
        PostSuccActivity activity = Robolectric.buildActivity(PostSuccActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.publish_success),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_title)).getText().toString());
        TextView finish = activity.findViewById(R.id.publish_base_action_bar_right_text);
        assertEquals(activity.getString(R.string.publish_finish), finish.getText().toString());
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(activity.isFinishing());
    }
}
