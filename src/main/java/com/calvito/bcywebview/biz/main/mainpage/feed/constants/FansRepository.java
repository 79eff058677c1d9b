/*
 * Sends a request that removes the given user from the current user's fans and passes the server's
 * reply string to the caller's FollowCallback. The session token goes along only when one exists.
 * Only a successful result is relayed, because onDataError is not overridden, so errors get
 * BCYDataCallback's default handling and the caller hears nothing.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.constants;

import android.text.TextUtils;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;

/**
 * 粉丝相关请求。
 *
 */
public class FansRepository {

    /**
     * 回调接口：移除粉丝结果。
     */
    public interface FollowCallback {
        /**
         * 请求成功。
         *
         * @param result 服务端返回结果
         */
        void onFollowSuccess(String result);
    }

    /**
     * 移除粉丝。
     *
     * @param uid      被移除的粉丝用户 ID
     * @param callback 回调
     */
    public static void removeFans2(final String uid, final FollowCallback callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("uid", uid);
        // session_key is added only for a non-empty token, so a logged-out session sends just uid.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getToken())) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }

        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).removeFans(request), new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String id) {
                // The id received here is the raw server string, passed to the caller unchanged.
                handleSuccess(id);
            }

            private void handleSuccess(String id) {
                // callback is called without a null check, so callers must pass a non-null
                // callback.
                callback.onFollowSuccess(id);
            }
        });
    }
}
