/*
 * Calls AccountServiceImpl directly from a plain host activity and reads the intent it starts.
 * setUp initialises App and KV and builds the host. The login and binding calls idle the main
 * looper before the started intent is read. The rebind call is read at once from the for-result
 * record, where the request code and extras are checked too.
 */
package com.garnomex.biz.user.cmc.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.biz.user.bind.BindPhoneActivity;
import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.biz.user.rebind.RebindPhoneActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * The account service as the user module registers it: with no carrier sign-in on this machine (one-key reports
 * itself unavailable), login and phone binding fall back to their code screens; changing the bound phone opens the
 * rebind screen for a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AccountServiceImplTest {
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The host's shadow records the activities the service starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loginFallsBackToTheCodeLoginWhenOneKeyIsUnavailable() {
        // publish is the group passed on; with one-key unavailable, the service must end at
        // QuickLoginActivity.
        new AccountServiceImpl().goLoginPage(activity, "publish");
        // Lets queued main-thread work run before the started intent is read.
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bindingFallsBackToTheCodeBindScreen() {
        // mine is passed as the source; without one-key the service must open BindPhoneActivity.
        new AccountServiceImpl().bindPhone(activity, "mine");
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void changingThePhoneOpensTheRebindScreenForAResult() {
        // 7 must come back as the request code and setting as the enter_from extra.
        new AccountServiceImpl().switchBindPhone(activity, 7, "setting");

        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RebindPhoneActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertEquals("setting", started.intent.getStringExtra("enter_from"));
    }
}
