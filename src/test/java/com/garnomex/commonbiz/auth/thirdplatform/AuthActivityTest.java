package com.garnomex.commonbiz.auth.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The third-party sign-in screen, started as the login pages start it for QQ: with no QQ client
 * here the platform reports an error, and the screen closes handing that error back with the
 * "platform error" monitor status.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @Test
    public void qqErrorIsHandedBackToTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        Intent intent = AuthActivity.createIntent(app, AuthPlatform.PLAT_QQ);

        try (ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class, intent).setup()) {
            AuthActivity activity = controller.get();
            assertTrue(activity.isFinishing());
            ShadowActivity shadow = shadowOf(activity);
            assertEquals(Activity.RESULT_FIRST_USER, shadow.getResultCode());
            Intent result = shadow.getResultIntent();
            assertEquals(100000000, result.getIntExtra(AuthActivity.keyMonitorStatus, 0));
            AuthError error = result.getParcelableExtra(AuthActivity.keyAuthError);
            assertEquals(-1, error.getCode());
            assertEquals("QQ sign-in is not available", error.getMessage());
        }
    }
}
