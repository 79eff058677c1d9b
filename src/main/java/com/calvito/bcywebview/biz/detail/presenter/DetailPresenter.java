package com.calvito.bcywebview.biz.detail.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calvito.bcywebview.base.callback.LoadCallback;
import com.calvito.bcywebview.base.common.PostTypeUtil;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper.ActionCallback;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.PostActionHelper;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.garnomex.commonbiz.model.DetailComment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Timeline;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older detail screen's data: the post it was opened for (its kind's detail path, e.g. coser/detail, with the
 * post's ids) and the comments that come with it. An answer of status 1 fills the timeline and the comments and
 * goes to onLoadComplete; any other answer (the screen reads its status) or a failed request to onLoadFailed.
 * Like and follow go to the tree's item like and user follow requests.
 */
public class DetailPresenter {
    private static final String BASE = "https://api.app.example/api/";
    private static final String FOLLOW_URL = "https://api.appservice.example/apiv2/user/follow";

    /** Set once the screen no longer takes what arrives. */
    public boolean finished = false;

    private final Context context;
    private final LoadCallback dataCallback;
    private final ActionCallback actionCallback;
    private final DetailType detailType;
    private final RequestQueue queue;
    private Timeline timeline = new Timeline();
    private final List<DetailComment> commentList = new ArrayList<>();

    public DetailPresenter(Context context, LoadCallback dataCallback, ActionCallback actionCallback,
            DetailType detailType) {
        this.context = context;
        this.dataCallback = dataCallback;
        this.actionCallback = actionCallback;
        this.detailType = detailType;
        this.queue = RequestQueueHolder.getQueue(context);
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public List<DetailComment> getCommentList() {
        return commentList;
    }

    public void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.isLogin(context) ? UserManager.getCurrentUser(context).getToken() : null);
        params.put("rp_id", detailType.getRp_id());
        params.put("cp_id", detailType.getCp_id());
        params.put("dp_id", detailType.getDp_id());
        params.put("ud_id", detailType.getUd_id());
        params.put("post_id", detailType.getPost_id());
        params.put("gid", detailType.getGid());
        String path = PostTypeUtil.getPostType(detailType.getTimelineType()) + "/detail";
        queue.add(new HttpRequest(Request.Method.POST, BASE + path, params,
                (Response.Listener<String>) this::onDetail, error -> {
                    if (!finished) {
                        dataCallback.onLoadFailed(String.valueOf(error));
                    }
                }));
    }

    /** Asks the post again from the first page of its comments. */
    public void refresh(int page) {
        loadDetail();
    }

    private void onDetail(String response) {
        if (finished) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(response);
            if (answer.optInt("status") != 1) {
                dataCallback.onLoadFailed(response);
                return;
            }
            JSONObject data = answer.getJSONObject("data");
            Gson gson = new Gson();
            timeline = gson.fromJson(data.toString(), Timeline.class);
            commentList.clear();
            JSONArray comments = data.optJSONArray("comments");
            if (comments != null) {
                List<DetailComment> parsed = gson.fromJson(comments.toString(),
                        new TypeToken<List<DetailComment>>() {}.getType());
                commentList.addAll(parsed);
            }
        } catch (Exception e) {
            dataCallback.onLoadFailed(response);
            return;
        }
        dataCallback.onLoadComplete();
    }

    /** Likes the post, or takes the like back when the user already likes it; the count follows the answer. */
    public void doLike(DetailType type) {
        final boolean liked = Boolean.valueOf(timeline.getHaveDing());
        Response.Listener<String> listener = response -> {
            if (!isOk(response)) {
                actionCallback.onFailure();
                return;
            }
            int count = TextUtils.isEmpty(timeline.getLikeNum()) ? 0 : Integer.parseInt(timeline.getLikeNum());
            timeline.setHaveDing(String.valueOf(!liked));
            timeline.setLikeNum(String.valueOf(Math.max(0, count + (liked ? -1 : 1))));
            actionCallback.onSuccess();
        };
        Response.ErrorListener error = e -> actionCallback.onFailure();
        if (liked) {
            PostActionHelper.cancelLike(context, queue, listener, error, type);
        } else {
            PostActionHelper.like(context, queue, listener, error, type);
        }
    }

    /** Follows ("dofollow") or unfollows the given user. */
    public void doFollow(String action, String uid, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("session_key", UserManager.getCurrentUser(context).getToken());
        params.put("uid", uid);
        params.put("type", action);
        queue.add(new HttpRequest(Request.Method.POST, FOLLOW_URL, params, listener, errorListener));
    }

    private static boolean isOk(String response) {
        try {
            return new JSONObject(response).optInt("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
