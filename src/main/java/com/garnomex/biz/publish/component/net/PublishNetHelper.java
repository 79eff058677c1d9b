/*
 * Offers two static network calls outside the PublishNetApi interface. One fetches a publish token
 * for the current user session and the other posts an answer request. Both hand the service call
 * and the callback to BCYCaller, so results arrive asynchronously.
 */
package com.garnomex.biz.publish.component.net;

import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.publish.PushAnswerRequest;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PublishNetHelper {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Request parameter name under which the session token is sent.
     */
    public static final String SESSION_KEY = "session_key";

    public static void fetchPublishToken(BCYDataCallback<PublishToken> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, null, patchRedirect, true, 10445).isSupported) {
            return;
        }
        // Reads the token through the session manager at call time, so a user session must already
        // exist when this runs.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams(SESSION_KEY, SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(IPublishNetService.class)
                .getPostUserToken(request), callback);
    }

    public static void publishAnswer4(PushAnswerRequest request, BCYDataCallback<UploadResult> callback) {
        if (PatchProxy.proxy(new Object[]{request, callback}, null, patchRedirect, true, 10446).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(IPublishNetService.class)
                .publishAnswer(request), callback);
    }
}
