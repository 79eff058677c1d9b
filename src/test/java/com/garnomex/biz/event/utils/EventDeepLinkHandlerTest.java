package com.garnomex.biz.event.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The event module's links, through the app's router with the modules the Application registers: an event link
 * opens the event's page in the web screen; publishing to a pick asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EventDeepLinkHandlerTest {

    private Intent open(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(link, CMC.dispatchDeepLink(host, Uri.parse(link)));
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eventLinkOpensTheEventsPage() {
        Intent started = open("bcyapp://bcy.net/huodong/12");
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("param_url"), started.getStringExtra("param_url").endsWith("/huodong/native/12"));
    }

    @Test
    public void publishingToAPickSignedOutAsksToSignIn() {
        assertEquals(QuickLoginActivity.class.getName(), open("bcyapp://bcy.net/pick/work/4/edit").getComponent().getClassName());
    }
}
