package com.garnomex.biz.user.login;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The password login as the quick login screen opens it (the login source as key_action_type):
 * the agreement line under the form names the user agreement and the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LoginWithPwdActivityTest {

    @Test
    public void showsTheAgreementLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);

        Intent intent = new Intent(app, LoginWithPwdActivity.class);
        intent.putExtra("key_action_type", "mine");
        LoginWithPwdActivity activity = Robolectric.buildActivity(LoginWithPwdActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        String agreement = ((TextView) activity.findViewById(R.id.login_user_agreement)).getText().toString();
        assertTrue(agreement, agreement.contains(activity.getString(com.garnomex.biz.base.R.string.bcy_user_agreement)));
        assertTrue(agreement, agreement.contains(activity.getString(com.garnomex.biz.base.R.string.bcy_user_privacy)));
    }
}
