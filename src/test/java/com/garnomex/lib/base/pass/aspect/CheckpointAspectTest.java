package com.garnomex.lib.base.pass.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.usercircle.UserCircleActivity;
import com.garnomex.biz.payment.coin.mine.MyCoinActivity;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.commonbiz.auth.service.ResumeActionManager;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in checkpoint as the build weaves it into the app's @Checkpoint methods, with the "login" check that the
 * user module's start-up registers: a gated start opens the login page for a signed-out user and its screen for a
 * signed-in one; a held (async) start runs once login resumes it, a forced sync one is dropped; a Kotlin
 * companion's @JvmStatic start is checked once, from Java or Kotlin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CheckpointAspectTest {

    @After
    public void tearDown() {
        LocalServer.signOut();
    }

    private static String next(ShadowActivity host) {
        ShadowLooper.idleMainLooper();
        Intent started = host.getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void myCirclesLinkAsksASignedOutUserToSignInAndOpensForASignedInOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(host);

        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/mycircles")));
        assertEquals(QuickLoginActivity.class.getName(), next(shadow));
        assertNull(next(shadow));

        LocalServer.signIn(42);
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/mycircles")));
        ShadowLooper.idleMainLooper();
        Intent started = shadow.getNextStartedActivity();
        assertEquals(UserCircleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra(UserCircleActivity.EXTRA_USER_ID));
    }

    @Test
    public void afterLoginAHeldStartRunsAndAForcedSyncOneIsDropped() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(host);

        // the coin screen's start waits for login (async)
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/mine/coin")));
        assertEquals(QuickLoginActivity.class.getName(), next(shadow));
        LocalServer.signIn(42);
        ResumeActionManager.getInstance().getResumeAction().run();
        assertEquals(MyCoinActivity.class.getName(), next(shadow));

        // editing the profile is checked at once (sync): signed out, the call is dropped
        LocalServer.signOut();
        CMC.getService(IUserService.class).goEditInfoPage(host);
        assertEquals(QuickLoginActivity.class.getName(), next(shadow));
        LocalServer.signIn(42);
        ResumeActionManager.getInstance().getResumeAction().run();
        assertNull(next(shadow));
    }

    @Test
    public void aJvmStaticCompanionStartIsCheckedOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int[] checks = {0};
        PassManager.register("login", (position, action, args, callback) -> {
            checks[0]++;
            callback.onComplete();
            return true;
        });

        try {
            MyCoinActivity.start(host);
            assertEquals(1, checks[0]);
            MyCoinActivity.Companion.start(host);
            assertEquals(2, checks[0]);
            assertEquals(MyCoinActivity.class.getName(), next(Shadows.shadowOf(host)));
        } finally {
            PassManager.register("login", new LoginInterceptor());
        }
    }
}
