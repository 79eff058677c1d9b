package com.calvito.bcywebview.biz.detail.work;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.Timeline;

import java.util.HashMap;
import java.util.Map;

/** Deletes one's own work at the tree's post delete path (api/item/deletePost); the answer goes to the result. */
public class WorkDeleteHelper {
    private final Context context;
    private final VolleyResult result;

    public WorkDeleteHelper(Context context, VolleyResult result) {
        this.context = context;
        this.result = result;
    }

    public void delete(Timeline timeline) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(context).getToken());
        params.put("item_id", timeline.getRp_id());
        RequestQueueProvider.getRequestQueue(context).add(new HttpRequest(Request.Method.POST,
                "https://api.app.example/api/item/deletePost", params, result, result));
    }
}
