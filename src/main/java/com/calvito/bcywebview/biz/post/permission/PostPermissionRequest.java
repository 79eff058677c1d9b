package com.calvito.bcywebview.biz.post.permission;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks whether the signed-in user may post a kind of work (its rule path, such as CoserApi.getRulePath()) or
 * applies for it (its apply path), and hands the answer to the callback: status 1 is a success, any other answer a
 * failure with the server's message under "data".
 */
public class PostPermissionRequest {
    private final Context context;
    private final PostPermissionCallback callback;

    public PostPermissionRequest(Context context, PostPermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestRule(String rulePath) {
        send(rulePath, true);
    }

    public void applyPermission(String applyPath) {
        send(applyPath, false);
    }

    private void send(String path, final boolean rule) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(context).getToken());
        Response.Listener<String> listener = response -> {
            JSONObject answer;
            try {
                answer = new JSONObject(response);
            } catch (Exception e) {
                deliverFailure(rule);
                return;
            }
            boolean success = answer.optInt("status") == 1;
            if (rule) {
                if (success) callback.onRuleSuccess(answer); else callback.onRuleFailure(answer);
            } else {
                if (success) callback.onApplySuccess(answer); else callback.onApplyFailure(answer);
            }
        };
        RequestQueueProvider.get(context).add(new ApiRequest(Request.Method.POST, "https://api.app.example/api/" + path,
                params, listener, error -> deliverFailure(rule)));
    }

    private void deliverFailure(boolean rule) {
        JSONObject answer = new JSONObject();
        if (rule) callback.onRuleFailure(answer); else callback.onApplyFailure(answer);
    }
}
