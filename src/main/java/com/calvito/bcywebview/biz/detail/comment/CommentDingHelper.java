package com.calvito.bcywebview.biz.detail.comment;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.DetailType;

import java.util.HashMap;
import java.util.Map;

/**
 * Likes a comment of an older detail screen's item, or takes the like back, at the tree's reply like paths; the
 * answer goes to the result.
 */
public class CommentDingHelper {
    private final VolleyResult result;
    private final Context context;

    public CommentDingHelper(VolleyResult result, Context context) {
        this.result = result;
        this.context = context;
    }

    public void ding(DetailType detailType, String commentId) {
        post(context, "item/reply/doreplylike", detailType, "reply_id", commentId, null, null, result);
    }

    public void cancelDing(DetailType detailType, String commentId) {
        post(context, "item/reply/cancelreplylike", detailType, "reply_id", commentId, null, null, result);
    }

    /** A form POST of the item (its item id, else its rp_id), the user's token and up to two more params. */
    static void post(Context context, String path, DetailType detailType, String key1, String value1, String key2,
            String value2, VolleyResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("item_id", TextUtils.isEmpty(detailType.getItem_id()) ? detailType.getRp_id() : detailType.getItem_id());
        params.put("token", UserManager.isLogin(context) ? UserManager.getCurrentUser(context).getToken() : null);
        params.put(key1, value1);
        if (key2 != null) {
            params.put(key2, value2);
        }
        RequestQueueProvider.getRequestQueue(context).add(new HttpRequest(Request.Method.POST,
                "https://api.app.example/apiv2/" + path, params, result, result));
    }
}
