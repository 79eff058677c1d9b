/*
 * Parses a comment-page answer: the "data" array is turned into DetailComment objects with Gson
 * and handed, with the request's type, to onCommentsLoaded.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.commonbiz.model.DetailComment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of comments came: the screen lists its data list; without one (or no answer) it just stops loading. */
public class CommentPageCallback extends VolleyResult {
    private final NovelDetailActivity activity;
    private final int type;

    public CommentPageCallback(NovelDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void handlerResult(String data) {
        JSONArray list = null;
        try {
            // Bad JSON is only printed. It leaves list null and falls into the branch below, just
            // like an answer with no data array.
            list = new JSONObject(data).optJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing loadingComments here lets a later scroll to the last row ask for a page again,
        // and the loading view is hidden.
        if (list == null) {
            activity.loadingComments = false;
            activity.progressLoader.hideLoading();
            return;
        }
        List<DetailComment> comments = new Gson().fromJson(list.toString(), new TypeToken<List<DetailComment>>() {
        }.getType());
        activity.onCommentsLoaded(comments, type);
    }
}
