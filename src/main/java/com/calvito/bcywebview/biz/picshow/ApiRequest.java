package com.calvito.bcywebview.biz.picshow;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture pager's request for a post's originals: the post is the item of its DetailType, asked by item_id
 * with the user's token, as the item's other requests ask it (item/getItemType); the path is read from what the
 * pager parses out of the answer, the post's originals (OrignPic).
 */
public class ApiRequest {
    static final String ORIGIN_PIC_PATH = "item/getOriginPic";
    private final Context context;
    private final RequestQueue requestQueue;

    public ApiRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getRequestQueue(context);
    }

    public void request(DetailType detailType, final ApiCallback callback) {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("item_id", detailType == null ? null : detailType.getItem_id()));
        params.add(new HttpParam("token", UserManager.getCurrentUser(context).getToken()));
        requestQueue.add(new HttpRequest(Request.Method.POST, "https://api.app.example/api/" + ORIGIN_PIC_PATH,
                HttpUtils.toParamMap(params), response -> callback.onSuccess((String) response),
                error -> callback.onError(error.getMessage() == null ? "" : error.getMessage())));
    }
}
