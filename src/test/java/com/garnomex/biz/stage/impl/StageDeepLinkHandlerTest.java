/*
 * Each test passes a link to open. open dispatches the link from a fresh host activity and fails
 * unless the router reports it handled and MainActivity is the screen started. It returns that
 * intent so the test only checks extras. The tab link sets a tab and a numeric channel id but no
 * channel name; the video link sets the channel name but no tab.
 */
package com.garnomex.biz.stage.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The stage module's links, through the app's router with the modules the Application registers: a tab link opens
 * the home screen on that tab and channel, a video link on the video channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StageDeepLinkHandlerTest {

    private Intent open(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The link itself is the failure message, so a link the router refuses is named in the
        // report.
        assertTrue(link, CMC.dispatchDeepLink(host, Uri.parse(link)));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void tabLinkOpensHomeOnThatTabAndChannel() {
        Intent started = open("bcyapp://bcy.net/tab/myself?channelId=77");
        assertEquals("myself", started.getStringExtra(MainActivity.defaultTabKey));
        // channelId=77 from the query arrives as a long extra. The default of -1 tells a missing
        // extra apart from the expected id.
        assertEquals(77L, started.getLongExtra(MainActivity.defaultChannelIdKey, -1));
        assertFalse(started.hasExtra(MainActivity.defaultChannelKey));
    }

    @Test
    public void videoLinkOpensHomeOnTheVideoChannel() {
        Intent started = open("bcyapp://bcy.net/video/index");
        assertEquals("video", started.getStringExtra(MainActivity.defaultChannelKey));
        assertFalse(started.hasExtra(MainActivity.defaultTabKey));
    }
}
