/*
 * Adapts the user's series to a ListView. The list passed in is kept as given, so items appended
 * to it show once the adapter is notified. Each row shows the series' title and chapter count.
 */
package com.calvito.bcywebview.biz.post.write.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.MySeriesItem;

import java.util.List;

/**
 * The user's series to pick one from: each row its title and how many chapters it has.
 */
public class SeriesListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Shared with the caller; the count and the positions follow it.
     */
    private final List<MySeriesItem> series;

    public SeriesListAdapter(Context context, List<MySeriesItem> series) {
        this.context = context;
        this.series = series;
    }

    @Override
    public int getCount() {
        return series.size();
    }

    @Override
    public Object getItem(int position) {
        return series.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted ahead of them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered, otherwise inflates item_select_series
        // unattached. The parent is given only for its layout params.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select_series, parent, false);
        MySeriesItem item = series.get(position);
        ((TextView) view.findViewById(R.id.tv_series_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_series_count)).setText(String.valueOf(item.getCount()));
        return view;
    }
}
