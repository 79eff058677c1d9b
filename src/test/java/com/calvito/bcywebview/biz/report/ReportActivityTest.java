/*
 * Both tests build the report screens after setting up the app, the key-value store and the toast
 * helper. They switch the require-bind-mobile setting by writing settings JSON into shared
 * preferences and refreshing the settings handler. The first test taps report twice on one screen:
 * once signed out, then again after signing in as user 7 and turning the requirement on. tearDown
 * signs out, writes an empty settings object and refreshes, so a sign-in or requirement from one
 * test does not carry into the next.
 */
package com.calvito.bcywebview.biz.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The legacy report screen opened by its launch method for a post: signed out it asks to sign in first; signed
 * in, with the settings requiring a bound phone and none bound, it sends the user to bind one (the legacy
 * binding screen, in its bind mode) instead of reporting. The user report screen, opened for a user's page, shows
 * its hint first and sends an unbound user the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.signOut();
        SharedPrefsStore.putString3("settings", "settings", "{}");
        // Every settings write here and in the tests is followed by a refresh, so the handler
        // reads the newly stored JSON.
        SettingsInvocationHandler.refresh();
    }

    @Test
    public void reportAsksToSignInThenToBindAPhoneWhenOneIsRequired() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched for post id 1001, type note and uid 42 through the screen's own launch method.
        // The intent that method started is then replayed into the built screen.
        ReportActivity.launch(host, "1001", "note", "42");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The circle-mismatch choice is expected to be visible for this launch.
        assertEquals(View.VISIBLE, report.findViewById(R.id.rb_not_match_circle).getVisibility());
        ((RadioButton) report.findViewById(R.id.rb_ads_rubbish)).setChecked(true);

        report.findViewById(R.id.tv_report).performClick();
        // Idling the main looper lets the toast post before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(report.getString(R.string.loginfirst), ShadowToast.getTextOfLatestToast());

        // The same screen is reused from here. Signed in as user 7, with require_bind_mobile set
        // to 1 and no phone bound, the tap must start the bind screen instead of reporting.
        LocalServer.signIn(7);
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_global_settings\":{\"require_bind_mobile\":1}}");
        SettingsInvocationHandler.refresh();

        report.findViewById(R.id.tv_report).performClick();
        Intent bind = Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // Type 10 and source mobile_bind are the extras that open the binding screen in its bind
        // mode.
        assertEquals(10, bind.getIntExtra("type", 0));
        assertEquals("mobile_bind", bind.getStringExtra("source"));
        // The report screen stays open behind the bind screen.
        assertFalse(report.isFinishing());
    }

    @Test
    public void userReportShowsItsHintAndSendsAnUnboundUserToBindAPhone() {
        // The requirement is written before the screen is built, and the user passed in has uid
        // 42.
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_global_settings\":{\"require_bind_mobile\":1}}");
        SettingsInvocationHandler.refresh();
        UserDetail user = new UserDetail();
        user.setUid("42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserReportActivity.class);
        intent.putExtra("user", user);
        UserReportActivity report = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
        // The hint dialog is already showing right after setup, before any tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((RadioButton) report.findViewById(R.id.rb_political_content)).setChecked(true);
        report.findViewById(R.id.tv_report).performClick();
        Intent bind = Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(10, bind.getIntExtra("type", 0));
        // As with the post report, the user report screen does not finish when it sends the user
        // off to bind.
        assertFalse(report.isFinishing());
    }
}
