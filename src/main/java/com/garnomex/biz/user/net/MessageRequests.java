/*
 * Static helpers that build the request bodies for MessageApiV2 and hand each resulting Call, with
 * the caller's callback, to BCYCaller, which also supplies the service instance.
 */
package com.garnomex.biz.user.net;

import android.text.TextUtils;

import com.garnomex.biz.user.message.MessagePromotion;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.NotificationData;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;

import java.util.List;

public class MessageRequests {

    public static void fetchNoticeCount(BCYDataCallback<NotificationData> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create();
        // The session key is added only when the signed-in token is non-empty, so a signed-out
        // user still sends the request, just without session_key.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getToken())) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.getService(MessageApiV2.class).getNoticeCount(request), callback);
    }

    public static void fetchAdInfo(BCYDataCallback<List<MessagePromotion>> callback) {
        BCYCaller.call(BCYCaller.getService(MessageApiV2.class).getAdInfo(EmptyParamsRequest.create()), callback);
    }
}
