/*
 * Opens the bangumi screen with a VIEW intent whose path ends in 4321 and a valueone extra of 99.
 * A local stub logs every request's path and decoded body and answers null. The test waits until a
 * getonebangumi request appears, then checks which id it carried.
 */
package com.calvito.bcywebview.biz.webdetail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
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

/** The older bangumi page opened from a web link: the link's last path segment is the bangumi it asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BangumiWebDetailActivityTest {
    private LocalServer server;
    /**
     * Filled on the server's threads and read on the test thread, so a copy-on-write list is used.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Each entry reads as path?decoded-body, for example
            // /apiv2/bangumi/getonebangumi?...4321..., so checks can match the path with
            // startsWith.
            sent.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aBangumiLinkAsksForTheBangumiInItsPath() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/bangumi/4321/"),
                RuntimeEnvironment.getApplication(), BangumiWebDetailActivity.class).putExtra("valueone", "99");
        Robolectric.buildActivity(BangumiWebDetailActivity.class, intent).setup();

        LocalServer.await(() -> sent.stream().anyMatch(s -> s.startsWith("/apiv2/bangumi/getonebangumi?")));
        String asked = sent.stream().filter(s -> s.startsWith("/apiv2/bangumi/getonebangumi?")).findFirst().get();
        // The body must hold 4321 and not 99, so the id comes from the link's path, not from the
        // valueone extra.
        assertTrue(asked, asked.contains("4321") && !asked.contains("99"));
    }
}
