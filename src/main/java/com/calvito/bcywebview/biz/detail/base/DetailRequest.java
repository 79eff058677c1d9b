package com.calvito.bcywebview.biz.detail.base;

import com.android.volley.Request;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.LikeObject;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.detail.complex.callback.DetailCallback;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;

import de.greenrobot.daoexample.model.Complex;
import de.greenrobot.daoexample.model.DetailType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The older detail screen's requests for its item (the DetailType it was opened with): the item, its related
 * items, a page of its comments and the like toggle, at the tree's item paths. An answer whose data is there goes
 * to onSuccess with the answer's status and the data as text; any other answer, or none, to onFailure with its
 * status (-1 without one).
 */
public class DetailRequest {
    private static final String BASE = "https://api.app.example/apiv2/";

    private final BaseDetailActivity activity;

    /** The item is the screen's DetailType at the time of each request (a web-link entry sets its own). */
    public DetailRequest(BaseDetailActivity activity) {
        this.activity = activity;
    }

    public void requestDetail(DetailCallback callback) {
        post("item/detail", itemParams(), callback);
    }

    public void requestRecommend(DetailCallback callback) {
        post("item/relative", itemParams(), callback);
    }

    public void requestComments(int page, DetailCallback callback) {
        Map<String, String> params = itemParams();
        params.put("p", String.valueOf(page));
        post("item/reply/getreply", params, callback);
    }

    /** Likes the item, or takes the like back when the user already likes it; the log object is the "like" event. */
    public void doLike(Complex complex, final FollowRequestHelper.ActionCallback callback, LikeObject log) {
        post(complex.isUser_liked() ? "item/like/cancel" : "item/like/do", itemParams(), new DetailCallback() {
            @Override
            public void onSuccess(int jobId, String response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int jobId) {
                callback.onFailure();
            }
        });
        if (!complex.isUser_liked()) {
            AppLogger.onEvent("like", log);
        }
    }

    private Map<String, String> itemParams() {
        Map<String, String> params = new HashMap<>();
        DetailType detailParam = activity.detailParam;
        params.put("item_id", detailParam.getItem_id() != null ? detailParam.getItem_id() : detailParam.getPost_id());
        params.put("token", UserManager.getCurrentUser(activity).getToken());
        return params;
    }

    private void post(String path, Map<String, String> params, final DetailCallback callback) {
        RequestQueueHolder.getQueue(activity).add(new HttpRequest(Request.Method.POST, BASE + path, params,
                response -> {
                    try {
                        JSONObject answer = new JSONObject((String) response);
                        int status = answer.optInt("status", -1);
                        if (answer.isNull("data")) {
                            callback.onFailure(status);
                        } else {
                            callback.onSuccess(status, answer.get("data").toString());
                        }
                    } catch (Exception e) {
                        callback.onFailure(-1);
                    }
                }, error -> callback.onFailure(-1)));
    }
}
