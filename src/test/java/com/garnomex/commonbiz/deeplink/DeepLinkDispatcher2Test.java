package com.garnomex.commonbiz.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.web.activity.WebActivity;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The link entry the app's screens call, with the modules the Application registers: a web link that no module
 * takes opens in the web screen through the main module's router service when the caller asks for that, and is left
 * alone when it does not; an app link that no module takes is not handled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DeepLinkDispatcher2Test {

    @Test
    public void aWebLinkNoModuleTakesOpensInTheWebScreenWhenAsked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://127.0.0.1/about/team.html?from=feed";

        assertFalse(DeepLinkDispatcher2.openDeepLink(host, Uri.parse(page), false));
        assertNull(shadowOf(host).getNextStartedActivity());

        assertTrue(DeepLinkDispatcher2.openDeepLink(host, Uri.parse(page), true));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("param_url"));
    }

    @Test
    public void anAppLinkNoModuleTakesIsNotHandled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(DeepLinkDispatcher2.openDeepLink(host, Uri.parse("bcyapp://bcy.net/no/such/page"), true));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
