package com.calvito.bcywebview.biz.zanlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.ZanListItem;

import java.util.List;

/**
 * A grid of liked works: each cell shows the work's picture, its title (its text when it has no title) and
 * its author. It reads the caller's list, so the caller's changes show after notifyDataSetChanged.
 */
public class ZanListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ZanListItem> items;

    public ZanListAdapter(Context context, List<ZanListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ZanListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.zanlist_grid_item, null);
        ZanListItem item = items.get(position);
        XImageLoader.getInstance().displayImage(item.getImg_src(), (ImageView) view.findViewById(R.id.iv_cover));
        ((TextView) view.findViewById(R.id.tv_title)).setText(
                TextUtils.isEmpty(item.getTitle()) ? item.getPlain() : item.getTitle());
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getUname());
        return view;
    }
}
