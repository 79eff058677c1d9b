package com.calvito.bcywebview.biz.detail.comment;

import android.content.Context;

import com.calvito.bcywebview.utils.http.VolleyResult;

import de.greenrobot.daoexample.model.DetailType;

/**
 * A page of an older detail screen's item's comments, at the tree's reply list path (item/reply/getreply); the
 * answer goes to the result.
 */
public class CommentListHelper {
    private final Context context;
    private final VolleyResult result;

    public CommentListHelper(Context context, VolleyResult result) {
        this.context = context;
        this.result = result;
    }

    public void loadComments(DetailType detailType, int page, int limit) {
        CommentDingHelper.post(context, "item/reply/getreply", detailType, "p", String.valueOf(page), "limit",
                String.valueOf(limit), result);
    }
}
