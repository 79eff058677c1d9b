/*
 * Backs a ListView with the comment list the presenter owns, asking the presenter for it on every
 * call, so both refresh methods only need to tell the list its data changed. The locked flag hides
 * every row by reporting a count of zero.
 */
package com.calvito.bcywebview.biz.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.biz.detail.presenter.DetailPresenter;
import com.garnomex.commonbiz.model.DetailComment;

/**
 * The older detail screen's list below its headers: the post's comments, each its author's name over its text.
 * A locked post (for fans only, or under review) lists none.
 */
public class DetailAdapter extends BaseAdapter {
    private final Context context;
    private final DetailPresenter presenter;
    /**
     * False by default, so comments show until a screen locks the post.
     */
    private boolean locked;

    public DetailAdapter(Context context, DetailPresenter presenter, ListView listView) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** The supporters shown with the post changed. */
    public void refreshCharge() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With a count of zero the list asks for no rows, so getItem and getView are not reached
        // while the post is locked.
        return locked ? 0 : presenter.getCommentList().size();
    }

    @Override
    public DetailComment getItem(int position) {
        return presenter.getCommentList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text fields are overwritten below, so no text
        // from an earlier comment stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        DetailComment comment = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(comment.getUname());
        ((TextView) view.findViewById(android.R.id.text2)).setText(comment.getContent());
        return view;
    }
}
