package com.calvito.bcywebview.biz.detail.noveldetail;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes the signed-in user to a series, or takes the subscription back, at the tree's series paths (api
 * itemset/subscribe and itemset/unSubscribe); the callback hears whether the answer was a success.
 */
public class NovelSeriesHelper {
    public interface Callback {
        void onResult(boolean success);
    }

    public static void setSubscribed(final Context context, boolean subscribe, String seriesId, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("session_key", UserManager.getCurrentUser(context).getToken());
        params.put("item_set_id", seriesId);
        String url = "https://api.app.example/api/itemset/" + (subscribe ? "subscribe" : "unSubscribe");
        RequestQueueProvider.getQueue(context).add(new HttpRequest(Request.Method.POST, url, params,
                response -> callback.onResult(ResponseChecker.check((String) response, context)),
                error -> callback.onResult(false)));
    }
}
