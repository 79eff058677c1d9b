/*
 * Both calls take the session token from the current user, and each reports through one of the
 * three Callback methods. load goes through the newer BCYCaller service and converts its model
 * into the local AppSetting. update goes through Volley with a form map and reads the JSON reply
 * itself.
 */
package com.calvito.bcywebview.biz.setting;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.net.SpaceApi;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;

import de.greenrobot.daoexample.model.AppSetting;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The older home-timeline switches on the server. load asks for the user's settings (the tree's settings request);
 * update sends one switch, under its timeline field's name, to the legacy "api/" base's "setting/update" (read from
 * the member's name). An answer carrying settings goes to onSuccess, an answer with only the server's message (the
 * one a switch change gets) to onError, and a refusal (shown by the answer check) or no answer to onFailure.
 */
public class SettingManager {
    /**
     * These keys name timeline switches; pass one to update as its key.
     */
    public static final String KEY_TRAITOR = "traitor";
    public static final String KEY_RECOMMEND = "user_tuijian";
    public static final String KEY_DRAWER = "drawer";
    public static final String KEY_COSER = "coser";
    public static final String KEY_WRITER = "writer";
    public static final String KEY_DAILY = "daily";
    public static final String KEY_ZHIPIN = "zhipin";
    public static final String KEY_GROUP = "group";
    public static final String KEY_GROUP_POST = "group_post";

    /**
     * onError may receive null from load or an empty string from update, so implementations must
     * accept either.
     */
    public interface Callback {
        void onSuccess(AppSetting response);

        void onError(String message);

        void onFailure();
    }

    public static void load(Context context, final Callback callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", UserManager.getCurrentUser(context).getToken());
        BCYCaller.call(BCYCaller.getService(SpaceApi.class).getSettings(request),
                new BCYDataCallback<com.garnomex.commonbiz.model.AppSetting>() {
                    @Override
                    public void onDataResult(com.garnomex.commonbiz.model.AppSetting data) {
                        // The two AppSetting classes are bridged by a Gson round trip, so only
                        // fields with matching JSON names carry over.
                        AppSetting setting = data == null ? null
                                : BCYGson.get().fromJson(BCYGson.get().toJson(data), AppSetting.class);
                        // Settings without a timeline count as an empty answer, not as success.
                        if (setting != null && setting.getTimeline() != null) {
                            callback.onSuccess(setting);
                        } else {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        // A BCYDataError carries the server's message and goes to onError. Any
                        // other error, such as no connection, goes to onFailure.
                        if (error instanceof BCYDataError) {
                            callback.onError(error.message);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * The value is sent as decimal text: update(context, KEY_DAILY, 0, cb) posts daily=0 with the
     * session key.
     */
    public static void update(final Context context, String key, int value, final Callback callback) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("session_key", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam(key, String.valueOf(value)));
        String url = "https://api.service.example/api/setting/update";
        HttpRequest request = new HttpRequest(Request.Method.POST, url, HttpUtils.toParamMap(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optJSONObject returns null instead of throwing when "data" is missing or
                        // is not an object.
                        JSONObject data = response.optJSONObject("data");
                        // The answer check comes before data is examined, so a refused reply
                        // reaches onFailure even if it carries data.
                        if (!ResponseChecker.check(response, context)) {
                            callback.onFailure();
                        } else if (data != null && data.has("timeline")) {
                            callback.onSuccess(BCYGson.get().fromJson(data.toString(), AppSetting.class));
                        } else {
                            // optString gives an empty string when "message" is absent.
                            callback.onError(response.optString("message"));
                        }
                    }
                },
                (VolleyError error) -> callback.onFailure());
        RequestQueueHolder.getRequestQueue(context).add(request);
    }
}
