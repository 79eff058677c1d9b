package com.calvito.bcywebview.base.helper.detail;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.DetailType;

import java.util.HashMap;
import java.util.Map;

/**
 * The older detail screens' recommend toggle: a form POST to recommend/recommend (the path read from the member's
 * name) of the item and whether to recommend it or take the recommendation back, as the item's current state says.
 */
public class RecommendHelper {
    public static void recommend(Context context, RequestQueue queue, DetailType detailType, String haveRecommended,
            VolleyResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(context).getToken());
        params.put("item_id", TextUtils.isEmpty(detailType.getItem_id()) ? detailType.getRp_id() : detailType.getItem_id());
        params.put("type", "true".equals(haveRecommended) ? "cancel" : "do");
        queue.add(new HttpRequest(Request.Method.POST, "https://api.app.example/api/recommend/recommend", params,
                result, result));
    }
}
