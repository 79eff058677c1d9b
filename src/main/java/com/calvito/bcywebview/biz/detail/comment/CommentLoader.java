package com.calvito.bcywebview.biz.detail.comment;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.commonbiz.model.DetailComment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DetailType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of a post's comments for the older detail screens, at the tree's item path (apiv2
 * item/reply/getreply, the path of the older detail screen's DetailRequest): the answer's data list goes to the
 * callback, any other answer, or none, to onFailed.
 */
public class CommentLoader {
    public interface Callback {
        void onLoaded(List<DetailComment> comments);

        void onFailed();
    }

    private final Context context;
    private final Callback callback;

    public CommentLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** type is the caller's own mark of the load, handed back through its callback. */
    public void load(DetailType detailType, int page, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("item_id", detailType.getRp_id());
        params.put("p", String.valueOf(page));
        params.put("token", UserManager.getCurrentUser(context).getToken());
        String url = "https://api.app.example/apiv2/item/reply/getreply";
        RequestQueueProvider.getQueue(context).add(new HttpRequest(Request.Method.POST, url, params,
                response -> {
                    JSONArray data = null;
                    try {
                        data = new JSONObject((String) response).optJSONArray("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (data == null) {
                        callback.onFailed();
                        return;
                    }
                    List<DetailComment> comments = new Gson().fromJson(data.toString(),
                            new TypeToken<List<DetailComment>>() {
                            }.getType());
                    callback.onLoaded(comments);
                }, error -> callback.onFailed()));
    }
}
