/*
 * Sends a subscribe or unsubscribe POST for a series, carrying the signed-in user's token and the
 * series id, and hands the answer to the given result.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.api.NovelApi;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.VolleyResult;

import java.util.HashMap;
import java.util.Map;

/** Subscribes to a series (or takes the subscription back) at NovelApi's paths; the answer goes to the result. */
class NovelCollectHelper {
    static void collect(Context context, boolean collect, String wnsId, VolleyResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(context).getToken());
        params.put("wns_id", wnsId);
        // true picks NovelApi.subscribeSeries() and false picks NovelApi.unsubscribeSeries(); the
        // chosen path is appended to the fixed API base.
        String path = collect ? NovelApi.subscribeSeries() : NovelApi.unsubscribeSeries();
        // The result is passed as both the response listener and the error listener, so it hears
        // success and failure alike.
        RequestQueueProvider.getRequestQueue(context).add(new HttpRequest(Request.Method.POST,
                "https://api.app.example/api/" + path, params, result, result));
    }
}
