package com.calvito.bcywebview.biz.login;

import android.app.Activity;

import com.android.volley.Request;
import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.f.g;
import com.bytedance.sdk.account.g.b.a.e;
import com.bytedance.sdk.account.i.b_2;
import com.calvito.bcywebview.api.ApiConfig;
import com.calvito.bcywebview.base.image.ImageHelper;
import com.calvito.bcywebview.base.user.store.UserInfoSaver;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older sign-in screen's email and password sign-in, as the newer password screen makes it: the account SDK
 * signs in, then the app's login info request gives the user's name and id, which are kept; the callback hears
 * whether the user is new, or the message of a failure.
 */
class LoginPresenter {
    private final Activity activity;
    private final ImageHelper callback;

    LoginPresenter(Activity activity, ImageHelper callback) {
        this.activity = activity;
        this.callback = callback;
    }

    void a(String email, String password) {
        g.b(activity).a(email, password, null, new e() {
            @Override
            public void a(d<com.bytedance.sdk.account.g.a.e> response) {
                requestLoginInfo(response.C.a());
            }

            @Override
            public void a(d<com.bytedance.sdk.account.g.a.e> response, int error) {
                callback.onFailure(response.d);
            }

            @Override
            public void a(d<com.bytedance.sdk.account.g.a.e> response, String captcha) {
                callback.onFailure(response.d);
            }
        });
    }

    private void requestLoginInfo(final b_2 session) {
        Map<String, String> params = new HashMap<>();
        params.put("session_key", session.g());
        String url = "https://api.example/api/" + ApiConfig.getLoginInfoPath();
        RequestQueueHolder.getQueue(activity).add(new HttpRequest(Request.Method.POST, url, params, response -> {
            try {
                JSONObject data = new JSONObject((String) response).getJSONObject("data");
                UserInfoSaver.saveLogin(session, data.getString("uname"), data.getString("uid"), activity);
                callback.onSuccess(data.optBoolean("is_new"));
            } catch (Exception e) {
                callback.onFailure(null);
            }
        }, error -> callback.onFailure(null)));
    }
}
