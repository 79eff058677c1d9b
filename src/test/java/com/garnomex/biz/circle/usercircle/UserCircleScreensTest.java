/*
 * Sends the recommend link through CMC.dispatchDeepLink from a bare host, then builds the
 * UserCircleActivity from the recorded intent. The server returns null for every path, so only the
 * screen's own tab setup is checked: three pages, the current one at index 2, titled with the
 * hot-circle string.
 */
package com.garnomex.biz.circle.usercircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The signed-in user's circles as the recommended-circles link opens them: the user's own page has its circles,
 * frequent and hot tabs, and the link selects the hot (recommend) one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserCircleScreensTest {

    @Test
    public void theRecommendLinkOpensTheOwnCirclesOnTheHotTab() throws Exception {
        // No server data is needed, so every path returns null.
        try (LocalServer server = LocalServer.start((path, body) -> null)) {
            LocalServer.signIn(7);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/circles/recommend"));
            // Runs anything the router posted to the main looper, so the start is recorded before
            // it is read.
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(host).getNextStartedActivity();
            // Confirms the link was routed to UserCircleActivity before that screen is built.
            assertEquals(UserCircleActivity.class.getName(), intent.getComponent().getClassName());
            UserCircleActivity page = Robolectric.buildActivity(UserCircleActivity.class, intent).setup().get();

            ViewPager pager = page.findViewById(R.id.my_circle_viewpager);
            assertEquals(3, pager.getAdapter().getCount());
            // Index 2 is the last of the three tabs, the hot one.
            assertEquals(2, pager.getCurrentItem());
            assertEquals(page.getString(R.string.circle_hot_circle), pager.getAdapter().getPageTitle(2).toString());
        }
    }
}
