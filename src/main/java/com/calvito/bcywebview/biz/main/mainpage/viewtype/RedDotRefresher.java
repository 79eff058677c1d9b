/*
 * Fetches the notification summary for the current session. On success it copies unread counts and
 * red-dot flags into ListCounter's static fields, then posts a SilentRequest on the default
 * EventBus. The request runs through BCYCaller with an anonymous callback, so refreshRedDot
 * returns at once and the counters change later. Both the success and error paths end by calling
 * b_2.a with the key "my_message_red_dot", passing 1 on success and the error's status on failure.
 */
package com.calvito.bcywebview.biz.main.mainpage.viewtype;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.NotifyMessageData;
import com.garnomex.commonbiz.service.message.MessageCount;
import com.garnomex.commonbiz.service.user.request.SilentRequest;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.b_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.greenrobot.eventbus.EventBus;

public class RedDotRefresher {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void refreshRedDot() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 706).isSupported) {
            return;
        }
        // The session token is sent as session_key, so a user session must exist when this is
        // called.
        SimpleParamsRequest request = SimpleParamsRequest
                .create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getNotifyMessage(request), new BCYDataCallback<NotifyMessageData>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(NotifyMessageData data) {
                // onDataResult has no PatchProxy check of its own; the check in handleNotifyData
                // decides whether the update runs.
                handleNotifyData(data);
            }

            public void handleNotifyData(NotifyMessageData data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 704).isSupported) {
                    return;
                }
                // The message count comes from the local MessageCount, not from the response, and
                // drives hasMessage below.
                int messageCount = (int) MessageCount.getUnreadCount();
                ListCounter.messageCount = messageCount;
                ListCounter.notifyCount = data.getNotifyCount();
                // Any positive red-dot value sets the flag: 3 gives true, while 0 or a negative
                // value gives false.
                ListCounter.hasRedDot = data.getRedDot() > 0;
                ListCounter.hasMessage = messageCount > 0;
                // loaded is set only after every counter, and all fields are written before the
                // event below, so subscribers reacting to SilentRequest read the new values.
                ListCounter.loaded = true;

                EventBus.getDefault().post(new SilentRequest());

                b_2.a("my_message_red_dot", 1, null, null, null);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 705).isSupported) {
                    return;
                }
                // The superclass handling always runs first; the status is reported only when an
                // error object is present.
                super.onDataError(error);
                if (error != null) {
                    b_2.a("my_message_red_dot", error.status, null, null, null);
                }
            }
        });
    }
}
