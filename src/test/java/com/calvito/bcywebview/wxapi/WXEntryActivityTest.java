package com.calvito.bcywebview.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.auth.thirdplatform.Authorizable;
import com.garnomex.lib.base.App;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat sign-in as the login screen starts it: with no WeChat app on the device it fails at once,
 * so an answer that later comes through the callback screen finds no sign-in waiting; the
 * callback screen closes either way.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void callbackClosesAndReachesNoSignInWhenWeChatIsMissing() {
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity login = Robolectric.buildActivity(Activity.class).create().get();
        List<String> codes = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        Authorizable wechat = AuthPlatform.getAuthorizable(login, AuthPlatform.PLAT_WECHAT);
        wechat.setListener(new AuthListener() {
            @Override public void onAuthSuccess(AuthResult result) { codes.add(result.getAuthCode()); }
            @Override public void onAuthError(AuthError error) { errors.add(error.toString()); }
            @Override public void onAuthCancel() { }
        });
        assertEquals(1, errors.size());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "081abcWX";
        resp.state = "wx_state";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        // what the WeChat SDK calls once it has read WeChat's intent
        entry.onResp(resp);

        assertEquals(0, codes.size());
        assertTrue(entry.isFinishing());
    }
}
