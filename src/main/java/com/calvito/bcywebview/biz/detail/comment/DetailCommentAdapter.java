/*
 * Feeds a ListView with one two-line row per comment, reading the caller's list directly on every
 * call, so the rows follow whatever the list holds when the ListView asks. attachListView turns
 * list positions into comment indexes by subtracting the header rows, and hands taps to the host
 * only when it is a NovelDetailActivity. setAuthorUid decides which rows get the writer mark the
 * next time rows are bound.
 */
package com.calvito.bcywebview.biz.detail.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail.NovelDetailActivity;
import com.garnomex.commonbiz.model.DetailComment;

import de.greenrobot.daoexample.model.DetailType;

import java.util.List;

/**
 * The older novel page's comment rows below its header views: the writer's name (marked where it is the post's
 * writer) over the comment; a tap on a row opens its menu.
 */
public class DetailCommentAdapter extends BaseAdapter {
    private final Context context;
    private final List<DetailComment> comments;
    private final DetailType detailType;
    /**
     * Null until setAuthorUid is called; while it is null, no row gets the writer mark.
     */
    private String authorUid;

    public DetailCommentAdapter(Context context, List<DetailComment> comments, DetailType detailType) {
        this.context = context;
        this.comments = comments;
        this.detailType = detailType;
    }

    /** Rows of list open the comment's menu; list's header rows come before the comments. */
    public void attachListView(final ListView list) {
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Example: with two header views, list position 2 is comment 0. A header tap gives a
            // negative index, and a row past the comments gives one too large; both are ignored,
            // as is any tap when the context is not a NovelDetailActivity.
            int index = position - list.getHeaderViewsCount();
            if (index >= 0 && index < comments.size() && context instanceof NovelDetailActivity) {
                ((NovelDetailActivity) context).showCommentMenu(index);
            }
        });
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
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
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same built-in two-line layout, so any recycled convertView fits and
        // can be reused as is.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        DetailComment comment = comments.get(position);
        String name = comment.getUname();
        // Example: with authorUid "a1", a comment by uid "a1" named "Reader" shows "Reader · "
        // followed by the writer label. Calling equals on authorUid means a comment with a null
        // uid simply does not match.
        if (authorUid != null && authorUid.equals(comment.getUid())) {
            name = name + " \u00b7 " + context.getString(R.string.novel_writer);
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(comment.getContent());
        return row;
    }
}
