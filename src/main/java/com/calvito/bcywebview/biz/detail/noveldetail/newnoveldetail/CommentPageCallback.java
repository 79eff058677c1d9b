package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.biz.detail.comment.CommentLoader;
import com.garnomex.commonbiz.model.DetailComment;

import java.util.List;

/** A page of comments came (or none): the screen lists it. */
public class CommentPageCallback implements CommentLoader.Callback {
    private final NovelDetailActivity activity;
    private final int type;

    public CommentPageCallback(NovelDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onLoaded(List<DetailComment> comments) {
        activity.onCommentsLoaded(comments, type);
    }

    @Override
    public void onFailed() {
        activity.loadingComments = false;
        activity.progressLoader.hideLoading();
    }
}
