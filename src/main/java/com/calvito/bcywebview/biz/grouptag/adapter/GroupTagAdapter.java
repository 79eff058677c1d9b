/*
 * Backs a list view with plain text rows built in code, one per TagDetail showing its tag name;
 * the whole list can be swapped through setTags.
 */
package com.calvito.bcywebview.biz.grouptag.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.lib.base.utils.UIUtils;

import java.util.List;

/**
 * The rows of a group's core tags, one tag name a row (written from GroupTagInfoActivity, its caller).
 */
public class GroupTagAdapter extends BaseAdapter {
    private final Context context;
    private List<TagDetail> tags;

    public GroupTagAdapter(Context context, List<TagDetail> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**
     * Only swaps the reference: the list view shows the new tags after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setTags(List<TagDetail> tags) {
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn before tags are set.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Rows are recycled: a new TextView, vertically centred, full width and 44 dp tall, is
        // made only when none is handed back, while the text is set on every call.
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(44, context)));
        }
        view.setText(tags.get(position).getTag_name());
        return view;
    }
}
