/*
 * Adapts a flat list of NativeMainWork items to a ListView with two row layouts. Type 0 items
 * become month headers built from their WorkMonth, and any other type becomes a row of three image
 * slots filled from the item's first, second and third MainWork. setItems only replaces the list
 * reference and sends no change notification.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.MainWork;
import de.greenrobot.daoexample.model.NativeMainWork;
import de.greenrobot.daoexample.model.WorkMonth;

import java.util.List;

/**
 * The works by month: a type 0 item is a month's header (its label and counts), a type 1 item a row
 * of up to three works' pictures.
 */
class MainWorkAdapter extends BaseAdapter {
    private final Context context;
    private List<NativeMainWork> items;

    MainWorkAdapter(Context context, List<NativeMainWork> items) {
        this.context = context;
        this.items = items;
    }

    void setItems(List<NativeMainWork> items) {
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
        // Any type other than 0 maps to view type 1, so the result stays within the two types that
        // getViewTypeCount declares.
        return items.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NativeMainWork item = items.get(position);
        if (item.getType() == 0) {
            // A recycled view is reused without a type check, which works because ListView only
            // hands back a view built for the same item view type, so header views return only to
            // header positions.
            View view = convertView != null ? convertView : View.inflate(context, R.layout.mainwork_month_item, null);
            WorkMonth month = item.getWorkMonth();
            ((TextView) view.findViewById(R.id.tv_month_date)).setText(month.getDate());
            ((TextView) view.findViewById(R.id.tv_month_counts)).setText(context.getString(R.string.mainwork_month_counts,
                    month.getTotal_posts(), month.getTotal_likes()));
            return view;
        }
        View view = convertView != null ? convertView : View.inflate(context, R.layout.mainwork_line_item, null);
        bind((ImageView) view.findViewById(R.id.iv_work_one), item.getOneMainWork());
        bind((ImageView) view.findViewById(R.id.iv_work_two), item.getTwoMainWork());
        bind((ImageView) view.findViewById(R.id.iv_work_three), item.getThreeMainWork());
        return view;
    }

    private void bind(ImageView imageView, MainWork work) {
        // An empty slot becomes INVISIBLE, not GONE, so it keeps its space and the pictures keep
        // their columns. The VISIBLE reset below is needed because a recycled row may carry a
        // hidden slot.
        if (work == null) {
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        XImageLoader.getInstance().displayImage(work.getImg_src(), imageView);
    }
}
