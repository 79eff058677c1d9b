/*
 * Dispatches circle links through CMC.dispatchDeepLink and reads back the intent each one starts,
 * without building the target screens. The open helper runs the three steps each handled link
 * needs: the dispatch must return true, the main looper is idled so a posted start is recorded,
 * and the recorded intent must name the expected class. The link is used as the failure message,
 * so a failing check names it. The announcement case checks only the false return, and the create
 * case expects the quick sign-in screen because no user is signed in here.
 */
package com.garnomex.biz.circle.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.circle.announce.AnnounceDetailActivity;
import com.garnomex.biz.circle.home.view.CircleHomeNewActivity;
import com.garnomex.biz.circle.rank.CircleRankActivity;
import com.garnomex.biz.user.login.QuickLoginActivity;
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
 * The circle module's links, through the app's router with the modules the Application registers: each circle
 * screen link opens its screen with the link's values; an announcement link with an id that is no number is not
 * handled; creating a circle asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleUrlHandlerTest {

    /**
     * Returns the started intent so callers can check its extras; each call takes one recorded
     * start off the host.
     */
    private Intent open(Activity host, String link, Class<?> screen) {
        assertTrue(link, CMC.dispatchDeepLink(host, Uri.parse(link)));
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(link, screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void eachCircleLinkOpensItsScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Path id 5 becomes key_tag_id, the circle path gives type work, and the sort query
        // becomes key_tag_branch.
        Intent circle = open(host, "bcyapp://bcy.net/circle/index/5?sort=hot", CircleHomeNewActivity.class);
        assertEquals("5", circle.getStringExtra("key_tag_id"));
        assertEquals("work", circle.getStringExtra("key_circle_type"));
        assertEquals("hot", circle.getStringExtra("key_tag_branch"));

        // A tag link opens the same home screen, but with type tag.
        Intent tag = open(host, "bcyapp://bcy.net/tag/3", CircleHomeNewActivity.class);
        assertEquals("3", tag.getStringExtra("key_tag_id"));
        assertEquals("tag", tag.getStringExtra("key_circle_type"));
        // A by-name link carries only the name, so no id extra is set.
        Intent named = open(host, "bcyapp://bcy.net/tags/name/cos", CircleHomeNewActivity.class);
        assertEquals("cos", named.getStringExtra("key_tag_name"));
        assertNull(named.getStringExtra("key_tag_id"));

        // The target query value becomes the rank_sort extra.
        assertEquals("hot", open(host, "bcyapp://bcy.net/circle/toplist?target=hot", CircleRankActivity.class)
                .getStringExtra("rank_sort"));
        // circle_id stays a string while announce_id is read back as the long 2.
        Intent announce = open(host, "bcyapp://bcy.net/circle/announce/detail?circle_id=1&announce_id=2",
                AnnounceDetailActivity.class);
        assertEquals("1", announce.getStringExtra("announce_detail_circle_id"));
        assertEquals(2L, announce.getLongExtra("announce_detail_id", 0));
    }

    @Test
    public void announcementWithoutANumericIdIsNotHandled() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A non-numeric announce_id makes the dispatch return false.
        assertFalse(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/circle/announce/detail?circle_id=1&announce_id=x")));
    }

    @Test
    public void creatingACircleSignedOutAsksToSignIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no signed-in user, the create link starts quick sign-in, with apply_hashtag as its
        // action type.
        assertEquals("apply_hashtag", open(host, "bcyapp://bcy.net/circle/create", QuickLoginActivity.class)
                .getStringExtra("key_action_type"));
    }
}
