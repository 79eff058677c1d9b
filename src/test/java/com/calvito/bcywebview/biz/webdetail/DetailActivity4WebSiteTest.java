/*
 * Opens the link screen for /item/detail/6632 with the app, KV store and network caller set up
 * against a local stub. The stub answers getItemType with a video type and records that request's
 * decoded body; every other path gets status 1 with null data. The test waits until the screen
 * finishes itself. It then checks that one type request was sent and that a detail activity was
 * started for result with the same item id.
 */
package com.calvito.bcywebview.biz.webdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.controller.VideoDetailActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item opened from a web link: the item id is the link's last path segment, so the screen asks the local
 * server for that item's type and hands it to the app's item service, which opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DetailActivity4WebSiteTest {
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void asksForTheTypeOfTheLinkedItem() throws Exception {
        server = LocalServer.start((path, body) -> {
            String answer = "{\"status\":1,\"data\":null}";
            if (path.equals("/api/item/getItemType")) {
                requests.add(URLDecoder.decode(body, "UTF-8"));
                // The type "video" is what leads to VideoDetailActivity being opened below.
                answer = "{\"status\":1,\"data\":{\"item_id\":\"6632\",\"type\":\"video\"}}";
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/item/detail/6632"),
                app, DetailActivity4WebSite.class);
        DetailActivity4WebSite activity = Robolectric.buildActivity(DetailActivity4WebSite.class, intent).setup().get();
        // The test waits for the screen to finish, not for the request, because the detail intent
        // is checked after that point.
        LocalServer.await(() -> activity.isFinishing());

        // Exactly one type request was sent; a second one would show the screen asked twice.
        assertEquals(1, requests.size());
        // The item id goes in the body as a JSON field, "item_id":"6632", not as a form pair.
        assertTrue(requests.get(0), requests.get(0).contains("\"item_id\":\"6632\""));
        // The detail page is started for result, so it is taken from the for-result queue rather
        // than from getNextStartedActivity.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("6632", opened.intent.getStringExtra("item_id"));
        assertTrue(activity.isFinishing());
    }
}
