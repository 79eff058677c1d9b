package com.calvito.bcywebview.biz.main.community.action.follow;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.garnomex.lib.base.track.LogObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' follow and unfollow of a user ("dofollow" or "unfollow"): the tree's user follow request
 * ("/apiv2/user/follow", the uid and the action as its type), its answer handed on as its JSON text; a given log
 * object is logged as the "follow" event.
 */
public class FollowRequestHelper {
    private static final String URL = "https://api.appservice.example/apiv2/user/follow";

    public interface FollowRequestCallback {
        void onResponse(String response);
    }

    /** The outcome of an action request (the older detail screen's like). */
    public interface ActionCallback {
        void onSuccess();

        void onFailure();
    }

    public static void request(Context context, String action, String uid, final FollowRequestCallback callback,
            LogObject log) {
        Map<String, String> params = new HashMap<>();
        params.put("session_key", UserManager.getCurrentUser(context).getToken());
        params.put("uid", uid);
        params.put("type", action);
        RequestQueueHolder.getQueue(context).add(new HttpRequest(Request.Method.POST, URL, params,
                response -> callback.onResponse((String) response), null));
        if (log != null) {
            AppLogger.logEvent("follow", log);
        }
    }
}
