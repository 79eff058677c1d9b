/*
 * Binds each followed work to an acg_item row showing its cover and name. The row's follow label
 * is hidden.
 */
package com.calvito.bcywebview.biz.acgwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.AcgItem;

import java.util.List;

/**
 * The works a user follows: each row shows the work's cover and name. It reads the caller's list, so the caller's
 * changes show after notifyDataSetChanged.
 */
public class MineAcgAdapter extends BaseAdapter {
    private final Context context;
    private final List<AcgItem> items;

    public MineAcgAdapter(Context context, List<AcgItem> items) {
        this.context = context;
        this.items = items;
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
        // The id is only the row position, not the work's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise it inflates acg_item, the layout
        // the hot-works adapter also uses.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.acg_item, null);
        AcgItem item = items.get(position);
        XImageLoader.getInstance().displayImage(item.getCover(), (ImageView) view.findViewById(R.id.iv_cover));
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.getReal_name());
        // Hidden on every bind, because these rows have no follow toggle, and a recycled row gets
        // it hidden again too.
        view.findViewById(R.id.tv_follow).setVisibility(View.GONE);
        return view;
    }
}
