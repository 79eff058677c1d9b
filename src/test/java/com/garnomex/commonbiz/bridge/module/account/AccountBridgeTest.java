package com.garnomex.commonbiz.bridge.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.garnomex.app.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The web page's account methods as the app bridge calls them (app.sendCode, app.unregisterConfirm): with no
 * account server the requests fail, and each failure reaches the page through the bridge callback with the
 * answer's status and message.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    private static class Reply implements AccountBridge.BridgeCallback {
        int calls;
        int code;
        String msg;
        JSONObject data;

        @Override
        public void onResult(int code, String msg, JSONObject data) {
            calls++;
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    @Test
    public void sendCodeFailureReachesThePageAndUnregisterReportsAnError() throws Exception {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            AccountBridge bridge = new AccountBridge();

            Reply sendCode = new Reply();
            bridge.verifyCaptcha(activity, "13800000000", 24, "", sendCode);
            // the code request goes to the account server, which is not there
            LocalServer.await(() -> sendCode.calls > 0);
            assertEquals(1, sendCode.calls);
            // The SMS answer's own error code and message, not the bridge's ERROR.
            assertEquals(-1, sendCode.code);
            assertNotNull(sendCode.msg);
            assertEquals(0, sendCode.data.length());
            assertTrue(!activity.isFinishing());

            Reply unregister = new Reply();
            bridge.logoutAccount(activity, true, unregister);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, unregister.calls);
            assertEquals(BridgeResult.CODE.ERROR.getValue(), unregister.code);
            assertNotNull(unregister.msg);
        }
    }

    @Test
    public void loginWithCodeFailureCarriesTheResponseStatus() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Reply login = new Reply();
            new AccountBridge().loginWithCode(controller.get(), "13800000000", 24, login);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, login.calls);
            assertEquals(-1, login.code);
            assertNotNull(login.msg);
        }
    }
}
