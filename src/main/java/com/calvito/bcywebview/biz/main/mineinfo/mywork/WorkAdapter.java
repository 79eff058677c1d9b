/*
 * Adapts a flat list of NativeWriteWork items to a ListView with two row layouts. Type 0 items
 * become month headers from their WorkMonth, using the same header layout as the main works. Any
 * other type becomes a row showing the Novel's title and its tag names. setData only replaces the
 * list reference and sends no change notification.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.NativeWriteWork;
import de.greenrobot.daoexample.model.Novel;
import com.garnomex.commonbiz.model.TagDetail;
import de.greenrobot.daoexample.model.WorkMonth;

import java.util.ArrayList;
import java.util.List;

/**
 * The written works by month: a type 0 item is a month's header (its label and counts), a type 1
 * item a novel with its title and tags.
 */
class WorkAdapter extends BaseAdapter {
    private final Context context;
    private List<NativeWriteWork> items;

    WorkAdapter(Context context, List<NativeWriteWork> items) {
        this.context = context;
        this.items = items;
    }

    void setData(List<NativeWriteWork> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-zero type maps to 1, keeping view types within the two that getViewTypeCount
        // declares, which the view recycling below relies on.
        return items.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NativeWriteWork item = items.get(position);
        if (item.getType() == 0) {
            View view = convertView != null ? convertView : View.inflate(context, R.layout.mainwork_month_item, null);
            WorkMonth month = item.getWorkMonth();
            ((TextView) view.findViewById(R.id.tv_month_date)).setText(month.getDate());
            ((TextView) view.findViewById(R.id.tv_month_counts)).setText(context.getString(R.string.mainwork_month_counts,
                    month.getTotal_posts(), month.getTotal_likes()));
            return view;
        }
        // Reused without a type check, which works because ListView only recycles a view into a
        // position with the same item view type.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.writework_item, null);
        Novel novel = item.getNovel();
        ((TextView) view.findViewById(R.id.tv_write_title)).setText(novel.getTitle());
        // Tag names are joined with single spaces, e.g. tags "a" and "b" show as "a b". A null
        // post_tags gives an empty list, so the line is set to "" and a recycled row's old tags
        // are cleared.
        List<String> names = new ArrayList<>();
        if (novel.getPost_tags() != null) {
            for (TagDetail tag : novel.getPost_tags()) {
                names.add(tag.getTag_name());
            }
        }
        ((TextView) view.findViewById(R.id.tv_write_tags)).setText(TextUtils.join(" ", names));
        return view;
    }
}
