/*
 * Sends a request that bans a user from recommendations. It builds a parameter body from a type
 * and an id, and adds the session token when a user is logged in. The call is posted through the
 * WidgetApi endpoint, and the outcome goes to the caller's callback.
 */
package com.garnomex.commonbiz.net;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BanRecommendHelper {

    /**
     * Hotfix redirect slot that is checked at the start of the method; when the proxy reports it
     * handled the call, the method returns without sending anything.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String USER = "user";

    private static String TYPE_PARAM = "type";
    private static String ID_PARAM = "id";
    private static String SESSION_KEY_PARAM = "session_key";

    public static void banRecommendUser2(String type, long id, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{type, new Long(id), callback}, null, changeQuickRedirect, true, 20019).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams(TYPE_PARAM, type)
                .addParams(ID_PARAM, id);
        // Anonymous callers send only type and id. The session_key parameter is added only while a
        // login session exists.
        if (SessionManager.getInstance().isLogin()) {
            request.addParams(SESSION_KEY_PARAM, SessionManager.getInstance().getUserSession().getToken());
        }
        // The response type BaseDataResponse<String> matches the BCYDataCallback<String> given by
        // the caller, which receives the unwrapped data or the failure.
        BCYCaller.call(BCYCaller.getService(WidgetApi.class).banRecommendUser(request), callback);
    }

}
