/*
 * Sends partial profile updates to the user API: each single-field helper calls updateUserInfo2
 * with only its own value set and the others null. updateUserInfo2 builds one request that carries
 * the current session token and the given source tag on every call, adds only the fields supplied,
 * and passes it with the callback to BCYCaller.
 */
package com.calvito.bcywebview.biz.setting;

import android.text.TextUtils;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 更新用户个人信息的辅助类。
 */
public class UserInfoUpdater {

    public static ChangeQuickRedirect redirector;

    /**
     * 注册来源标识
     */
    public static final String REGISTER_SOURCE = "register";

    /**
     * 资料更新来源标识
     */
    public static final String PROFILE_UPDATE_SOURCE = "profile_update";

    public static void updateUserName(String uName, String source, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{uName, source, callback}, null, redirector, true, 1943).isSupported) {
            return;
        }
        // Username only; a null or empty name leaves uname out, so the request carries just the
        // session and source.
        updateUserInfo2(uName, null, null, null, null, null, source, callback);
    }

    /**
     * 更新用户地理位置
     *
     * @param province 省份编号
     * @param city     城市编号
     */
    public static void updateLocation(Integer province, Integer city, String source, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{province, city, source, callback}, null, redirector, true, 1945).isSupported) {
            return;
        }
        // Province and city are checked separately, so passing one of them null sends only the
        // other.
        updateUserInfo2(null, province, city, null, null, null, source, callback);
    }

    public static void updateGender(Integer gender, String source, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{gender, source, callback}, null, redirector, true, 1946).isSupported) {
            return;
        }
        updateUserInfo2(null, null, null, gender, null, null, source, callback);
    }

    public static void updateSelfIntro(String selfIntro, String source, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{selfIntro, source, callback}, null, redirector, true, 1942).isSupported) {
            return;
        }
        updateUserInfo2(null, null, null, null, selfIntro, null, source, callback);
    }

    public static void updateBirthday(String birthday, String source, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{birthday, source, callback}, null, redirector, true, 1947).isSupported) {
            return;
        }
        updateUserInfo2(null, null, null, null, null, birthday, source, callback);
    }


    /**
     * 更新用户个人基本信息，输入 {@code null} 表示本次不更新此项（用户名为空时同样不更新）。
     *
     * @param uName    用户名
     * @param province 省份编号
     * @param city     城市编号
     * @param gender   性别
     * @param selfIntro 自我介绍
     * @param birthday   生日
     */
    public static void updateUserInfo2(String uName, Integer province, Integer city, Integer gender, String selfIntro
            , String birthday, String source, BCYDataCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{uName, province, city, gender, selfIntro, birthday, source, callback}, null, redirector, true, 1944).isSupported) {
            return;
        }
        // The token is read when the call is made, so the request uses whichever session is
        // current at that moment.
        SimpleParamsRequest req = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("request_source", source);

        // uName alone is skipped when empty as well as null; every other field is skipped only
        // when null, so an empty selfIntro or birthday is still sent.
        if (!TextUtils.isEmpty(uName)) {
            req.addParams("uname", uName);
        }
        if (province != null) {
            req.addParams("province", province);
        }
        if (city != null) {
            req.addParams("city", city);
        }
        if (gender != null) {
            // The gender value goes out under the key sex.
            req.addParams("sex", gender);
        }
        if (selfIntro != null) {
            // Whenever an intro is sent, set_self_intro 1 goes with it, so even an empty string is
            // sent as a request to set the intro.
            req.addParams("self_intro", selfIntro);
            req.addParams("set_self_intro", "1");
        }
        if (birthday != null) {
            req.addParams("birthday", birthday);
        }
        // Builds the updateUserInfo call from the BCYUserApi service and hands it, with the
        // caller's callback, to BCYCaller.call.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).updateUserInfo(req), callback);
    }

}
