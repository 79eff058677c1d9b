package com.calvito.bcywebview.biz.write;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older writing screens' post requests, each at the path its member's name gives under the legacy "api/" base
 * (send is post/send, save is post/save): a new daily or group post, and the re-edit of a daily post. An answer the
 * server accepts goes to onSubmitSuccess, a refused one or a failed request to onSubmitError.
 */
public class PostSender {
    private static final String BASE = "https://api.service.example/api/";
    private final Context context;
    private final ResponseCallback callback;

    public PostSender(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void send(String type, String targetId, List<String> paths, String content, String work, String tags,
            String authority) {
        Map<String, String> params = params();
        params.put(HttpUtils.TYPE, type);
        params.put("target_id", targetId);
        params.put(HttpUtils.PATHS, new Gson().toJson(paths));
        params.put(HttpUtils.CONTENT, content);
        params.put(HttpUtils.WORK, work);
        params.put(HttpUtils.TAGS, tags);
        params.put(HttpUtils.AUTHORITY, authority);
        post("post/send", params);
    }

    public void save(String udId, String content, String work, String authority) {
        Map<String, String> params = params();
        params.put("ud_id", udId);
        params.put(HttpUtils.CONTENT, content);
        params.put(HttpUtils.WORK, work);
        params.put(HttpUtils.AUTHORITY, authority);
        post("post/save", params);
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(HttpUtils.TOKEN, UserManager.getCurrentUser(context).getToken());
        return params;
    }

    private void post(String path, Map<String, String> params) {
        HttpRequest request = new HttpRequest(Request.Method.POST, BASE + path, params, response -> {
            if (ResponseChecker.isSuccess((String) response, context)) {
                callback.onSubmitSuccess((String) response);
            } else {
                callback.onSubmitError((String) response);
            }
        }, error -> callback.onSubmitError(String.valueOf(error)));
        // A post is never sent a second time by the queue.
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1));
        RequestQueueProvider.get(context).add(request);
    }
}
