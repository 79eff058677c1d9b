/*
 * Shows the chapter's comment count in a view-all line, and a tap opens the comment editor,
 * straight into writing when the count is "0".
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;

import de.greenrobot.daoexample.model.Novel;

/** The comment count under the comments: a tap opens the comments (with none yet, straight into writing one). */
public class CommentAdapter {
    private final NoveldetailActivity activity;
    private final TextView countTv;
    /**
     * The count starts at "0", so a tap before setData opens the editor in writing mode.
     */
    private String replyCount = "0";

    public CommentAdapter(final NoveldetailActivity activity, View container) {
        this.activity = activity;
        countTv = container.findViewById(R.id.tv_pinlun_num);
        countTv.setOnClickListener(v -> activity.openCommentEditor(null, "", "0".equals(replyCount)));
    }

    public void setData(Novel novel) {
        // A missing count is stored as "0", so the text and the tap agree.
        replyCount = novel.getReply_count() == null ? "0" : novel.getReply_count();
        countTv.setText(String.format(activity.getString(R.string.view_all), replyCount));
    }
}
