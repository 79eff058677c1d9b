package com.calvito.bcywebview.biz.acgwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.AcgItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hot works to follow: each row shows the work's cover, name and whether it is followed. A tap on a row turns its
 * follow state over and keeps the change in the order map (work id to "follow" or "unfollow"), which the screen's
 * save sends.
 */
public class AcgListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AcgItem> items;
    private final Map<String, String> orderMap = new HashMap<>();

    public AcgListAdapter(Context context, List<AcgItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Rows of the given list (after its headers) turn their work's follow state over when tapped. */
    public void setListView(ListView listView) {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            int index = position - listView.getHeaderViewsCount();
            if (index >= 0 && index < items.size()) {
                AcgItem item = items.get(index);
                item.setWf_status(!item.isWf_status());
                orderMap.put(item.getId(), item.isWf_status() ? "follow" : "unfollow");
                notifyDataSetChanged();
            }
        });
    }

    public Map<String, String> getOrderMap() {
        return orderMap;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AcgItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.acg_item, null);
        AcgItem item = items.get(position);
        XImageLoader.getInstance().displayImage(item.getCover(), (ImageView) view.findViewById(R.id.iv_cover));
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getReal_name());
        TextView follow = view.findViewById(R.id.tv_follow);
        follow.setText(item.isWf_status() ? R.string.followed : R.string.follow);
        follow.setSelected(item.isWf_status());
        return view;
    }
}
