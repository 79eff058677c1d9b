package com.calvito.bcywebview.biz.detail.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.VolleyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The older novel chapter screen's requests about its author: follow at the tree's follow path (apiv2/user/follow,
 * as FollowRequestHelper sends it), its answer to the result and a failure to the error listener.
 */
public class DetailHelper {
    private final Context context;

    /** The two middle arguments (views the older screens handed in) are not used: callers pass null. */
    public DetailHelper(Context context, Object unusedA, Object unusedB, de.greenrobot.daoexample.model.DetailType detailType) {
        this.context = context;
    }

    public void requestFollow(String action, String uid, VolleyResult result, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("session_key", UserManager.getCurrentUser(context).getToken());
        params.put("uid", uid);
        params.put("type", action);
        RequestQueueProvider.getRequestQueue(context).add(new HttpRequest(Request.Method.POST,
                "https://api.appservice.example/apiv2/user/follow", params, result, errorListener));
    }
}
