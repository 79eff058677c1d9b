/*
 * Checks two link shapes through CMC.dispatchDeepLink against a plain host activity. A link whose
 * path names the type starts that type's detail screen at once, with item_id and type as extras. A
 * link with only an id first sends the id to a local server's type lookup, then starts the detail
 * screen for the type it returns. That second test therefore polls the main looper until an intent
 * appears.
 */
package com.garnomex.biz.item.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.controller.VideoDetailActivity;
import com.garnomex.biz.item.detail.view.NoteDetailActivity;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The item module's links, through the app's router with the modules the Application registers: a link that names
 * the type opens that type's detail at once; a link with only the id asks the server for the type, then opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ItemDeeplinkHandlerTest {
    private LocalServer server;
    /**
     * Decoded body of the type request; the server handler writes it and the test reads it, hence
     * volatile.
     */
    private volatile String asked;

    @After
    public void tearDown() {
        // Only the id-only test starts a server.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void typedLinkOpensThatTypesDetail() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A true return means the router took the link; the intent is already recorded when the
        // call returns.
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/item/detail/video/7")));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("item_id"));
        assertEquals("video", started.getStringExtra("type"));
    }

    @Test
    public void linkWithOnlyTheIdAsksTheServerForTheType() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/item/getItemType")) {
                return null;
            }
            asked = URLDecoder.decode(body, StandardCharsets.UTF_8);
            // Answers "note", so a NoteDetailActivity is expected; any other path gets null.
            return "{\"status\":1,\"data\":{\"item_id\":\"8\",\"type\":\"note\"}}";
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/item/detail/8")));
        Intent started = null;
        // Up to 200 rounds of 20 ms, about four seconds. Each round sleeps so the request can
        // complete, then runs whatever it posted to the main looper.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("the type's detail opens", started);
        assertTrue(asked, asked.contains("\"item_id\":\"8\""));
        assertEquals(NoteDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("item_id"));
    }
}
