package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.garnomex.commonbiz.model.DetailComment;

/** A comment's menu choice: a reply opens the comment editor for its writer, a delete takes it off the list. */
public class CommentMenuListener implements CommentMenuHelper.Listener {
    private final NovelDetailActivity activity;

    public CommentMenuListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReply(DetailComment comment) {
        activity.openCommentEditor(comment.getUname(), comment.getContent());
    }

    @Override
    public void onDeleted(int position) {
        activity.comments.remove(position);
        activity.commentAdapter.notifyDataSetChanged();
    }
}
