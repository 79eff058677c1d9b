package com.calvito.bcywebview.biz.exhibition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Exhibition;

import java.util.List;

/**
 * The exhibitions of the chosen month and city: each row shows the cover, the name, the city and when it is held.
 * It reads the caller's list, so the caller's changes show after notifyDataSetChanged.
 */
public class ExhibitionAdapter extends BaseAdapter {
    private final List<Exhibition> items;
    private final Context context;

    public ExhibitionAdapter(List<Exhibition> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Exhibition getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.exhibition_item, null);
        Exhibition item = items.get(position);
        XImageLoader.getInstance().displayImage(item.getCover(), (ImageView) view.findViewById(R.id.iv_cover));
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_desc)).setText(item.getCity() + "  " + item.getTime());
        return view;
    }
}
