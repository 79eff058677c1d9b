package com.calvito.bcywebview.base.helper.action;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import de.greenrobot.daoexample.model.DetailType;

import java.util.HashMap;
import java.util.Map;

/** The older detail screens' recommend action, written from its caller. */
public class DetailActionHelper {
    public interface Callback {
        void onResult(boolean success);
    }

    /** Recommends the post, or takes the recommendation back where haveRecommended is "true". */
    public static void sendRecommend(final Context context, RequestQueue queue, DetailType detailType,
            String haveRecommended, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(context).getToken());
        params.put("wp_id", detailType.getWp_id());
        params.put("rp_id", detailType.getRp_id());
        params.put("type", "true".equals(haveRecommended) ? "undo" : "do");
        String url = "https://api.app.example/api/" + ApiEndpoints2.sendRecommendPath();
        queue.add(new HttpRequest(Request.Method.POST, url, params,
                response -> callback.onResult(ResponseChecker.check((String) response, context)),
                error -> callback.onResult(false)));
    }
}
