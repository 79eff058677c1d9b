package com.calvito.bcywebview.biz.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older third-platform sign-in screen as the older login and bind screens open it (createIntent with a
 * platform): it runs the platform's sign-in through the app's authorizer and hands its outcome back as its result.
 * There is no QQ client here, so QQ refuses and the refusal comes back; a missing platform ends with its own status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AuthActivityTest {
    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void qqSignInHandsThePlatformsRefusalBack() {
        Intent intent = AuthActivity.createIntent(host, AuthPlatform.PLAT_QQ, AuthActivity.ACTION_BIND);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).create().get();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadow.getResultCode());
        AuthError error = shadow.getResultIntent().getParcelableExtra(AuthActivity.KEY_AUTH_ERROR);
        assertEquals("QQ sign-in is not available", error.getMessage());
        assertEquals(100000000, shadow.getResultIntent().getIntExtra(AuthActivity.KEY_MONITOR_STATUS, 0));
    }

    @Test
    public void noPlatformEndsWithTheMissingPlatformStatus() {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                new Intent(host, AuthActivity.class)).create().get();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadow.getResultCode());
        assertEquals(200000000, shadow.getResultIntent().getIntExtra(AuthActivity.KEY_MONITOR_STATUS, 0));
        assertNull(shadow.getResultIntent().getParcelableExtra(AuthActivity.KEY_AUTH_ERROR));
    }
}
