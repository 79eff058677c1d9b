package com.calvito.bcywebview.biz.setting;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;

/**
 * The profile updates of the settings screens, sent through the user API's data update call.
 */
public class SettingApi {

    /**
     * Saves the user's intro; source names the screen it was edited on.
     */
    public static void updateIntro(String intro, String source, BCYDataCallback<String> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams(HttpUtils.SELF_INTRO, intro)
                .addParams(HttpUtils.REQUEST_SOURCE, source);
        if (SessionManager.getInstance().isLogin()) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).updateUserInfo(request), callback);
    }

    /**
     * Saves the user's nickname; source names the screen it was given on.
     */
    public static void updateNickname(String nickname, String source, BCYDataCallback<String> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams(HttpUtils.UNAME, nickname)
                .addParams(HttpUtils.REQUEST_SOURCE, source);
        if (SessionManager.getInstance().isLogin()) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).updateUserInfo(request), callback);
    }
}
