/*
 * Fills the list under the chapter with rows for at most its first three comments. Each row is
 * bound by CommentHolder, and a tap on a row opens a reply to that comment's writer.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.comment.CommentHolder;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.garnomex.commonbiz.model.DetailComment;

import de.greenrobot.daoexample.model.Novel;

import java.util.List;

/** The chapter's first comments (three at most); a tap on one answers its writer. */
public class CommentListAdapter {
    private final NoveldetailActivity activity;
    private final LinearLayout listLayout;

    public CommentListAdapter(NoveldetailActivity activity, View container) {
        this.activity = activity;
        listLayout = container.findViewById(R.id.work_comment_list);
    }

    public void setComments(List<DetailComment> comments, Novel novel) {
        // Old rows are removed first, so a second call replaces the list rather than adding to it.
        listLayout.removeAllViews();
        // A null list adds no rows; with five comments, only indices 0 to 2 are shown.
        for (int i = 0; comments != null && i < comments.size() && i < 3; i++) {
            final DetailComment comment = comments.get(i);
            View row = View.inflate(activity, R.layout.comment_list_item, null);
            CommentHolder holder = new CommentHolder(row);
            // The chapter's uid goes to the holder, or null when no chapter is given.
            holder.bind(activity, comment, novel == null ? null : novel.getUid(), false);
            row.setOnClickListener(v -> activity.openCommentEditor(comment.getUname(), "", true));
            listLayout.addView(row);
        }
    }
}
