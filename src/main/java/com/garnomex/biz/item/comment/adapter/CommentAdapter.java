/*
 * Adapts a list of DetailComment replies for a ListView and reuses rows through the view tag. Each
 * getView call builds a fresh CommentItem and CommentInfo for its row. The work's type, id and
 * owner uid, the parent comment's id and the two author uids are fixed at construction. They go to
 * every row along with the track handler and the impression manager. The list is kept by
 * reference, so the caller's changes to it affect getCount and getItem.
 */
package com.garnomex.biz.item.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.comment.model.CommentInfo;
import com.garnomex.biz.item.comment.viewholder.ReplyCommentViewHolder;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.article.common.impression.ImpressionManager;

import java.util.List;

/**
 * The replies of one comment in a ListView: each row is a reply holder bound to the reply, the work and the comment
 * it answers.
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private final List<DetailComment> comments;
    private final String itemType;
    private final String itemId;
    private final String itemUid;
    private final String commentId;
    private final String workAuthorUid;
    private final String commentAuthorUid;
    private final ITrackHandler handler;
    private final ImpressionManager impressionManager;

    public CommentAdapter(Context context, List<DetailComment> comments, String itemType, String itemId, String itemUid,
                          String commentId, String workAuthorUid, String commentAuthorUid, ITrackHandler handler,
                          ImpressionManager impressionManager) {
        this.context = context;
        this.comments = comments;
        this.itemType = itemType;
        this.itemId = itemId;
        this.itemUid = itemUid;
        this.commentId = commentId;
        this.workAuthorUid = workAuthorUid;
        this.commentAuthorUid = commentAuthorUid;
        this.handler = handler;
        this.impressionManager = impressionManager;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public DetailComment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts when replies are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ReplyCommentViewHolder holder;
        // convertView is null for a new row. A recycled row carries its holder in the tag set
        // below, so nothing else may overwrite that tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.widget_comment_detail_item, parent, false);
            holder = new ReplyCommentViewHolder(view, handler);
            view.setTag(holder);
        } else {
            holder = (ReplyCommentViewHolder) view.getTag();
        }
        // A new CommentItem is built on every bind from the position and the reply. The true flag
        // and the two false flags passed to it are the same for every row.
        BaseViewComment.CommentItem item = new BaseViewComment.CommentItem(position, getItem(position), true, itemType,
                itemId, itemUid, false, false);
        holder.bindComment(context, new CommentInfo(item, commentId, workAuthorUid, commentAuthorUid), impressionManager);
        return view;
    }
}
