package com.calvito.bcywebview.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.sina.weibo.sdk.openapi.ShadowWBAPIFactory;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The older sign-in screen: the email and password go to the account SDK's sign-in; its refusal (the stand-in has
 * no account server) ends the progress and shows the answer's message, and the typed email is kept for next time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowWBAPIFactory.class})
public class LoginActivityTest {
    @Test
    public void signsInThroughTheAccountSdkAndShowsItsRefusal() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email_edt)).setText("kiri@example.com");
        ((EditText) activity.findViewById(R.id.login_pass_edt)).setText("secret");
        View progress = activity.findViewById(R.id.login_login_progressbar);

        activity.findViewById(R.id.tv_login).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        LocalServer.await(() -> progress.getVisibility() == View.GONE);
        assertNotNull(ShadowToast.getTextOfLatestToast());

        activity.onPause();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("kiri@example.com", ((EditText) again.findViewById(R.id.login_email_edt)).getText().toString());
    }
}
