package com.calvito.bcywebview.base.helper.action;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The older detail screens' recommend (like) actions, written from their callers.
 */
public class DetailActionHelper {

    /**
     * Recommends the item, or takes the recommendation back when it has one ("true"): the tree's item like
     * (apiv2 item/like/do, item/like/cancel).
     */
    public static void toggleRecommend(Context context, RequestQueue queue, String itemId, String haveRecommend,
            Response.Listener listener) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam("item_id", itemId));
        String path = "true".equals(haveRecommend) ? "item/like/cancel" : "item/like/do";
        queue.add(new HttpRequest(Request.Method.POST, "https://api.app.example/apiv2/" + path,
                HttpUtils.toParamMap(params), listener, null));
    }
}
