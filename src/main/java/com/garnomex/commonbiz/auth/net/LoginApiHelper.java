/*
 * Builds the login request body and sends it through the shared caller, so a caller supplies only
 * a session key and a callback that receives the parsed user info.
 */
package com.garnomex.commonbiz.auth.net;

import com.garnomex.commonbiz.auth.session.LoginUserInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LoginApiHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String sessionKeyParam = "session_key";

    public static void login2(String sessionKey, BCYDataCallback<LoginUserInfo> callback) {
        // When PatchProxy reports this call as supported, the method returns here and sends no
        // request.
        if (PatchProxy.proxy(new Object[]{sessionKey, callback}, null, changeQuickRedirect, true, 17288).isSupported) {
            return;
        }
        // The key goes out under the name held in sessionKeyParam. That field is public and not
        // final, so changing it changes the parameter name for every later call.
        SimpleParamsRequest param = SimpleParamsRequest.create().addParams(sessionKeyParam, sessionKey);
        BCYCaller.call(BCYCaller.getService(AuthApi.class).login(param), callback);
    }
}
