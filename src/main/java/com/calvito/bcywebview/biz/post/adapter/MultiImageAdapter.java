/*
 * Feeds a grid one cell per Multi in the list it was given, drawing each picture from its path
 * through XImageLoader. The list is held by reference, so the grid shows later changes to it once
 * it is told to refresh.
 */
package com.calvito.bcywebview.biz.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.imageloader.XImageLoader;

import java.util.List;

/** The pictures a post already has (their uploaded paths), shown in the older edit screens' grid. */
public class MultiImageAdapter extends BaseAdapter {
    private final List<Multi> multis;
    private final Context context;

    public MultiImageAdapter(List<Multi> multis, Context context) {
        this.multis = multis;
        this.context = context;
    }

    @Override
    public int getCount() {
        return multis.size();
    }

    @Override
    public Object getItem(int position) {
        return multis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so an item's id changes when an item before it leaves the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; every field it shows is set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.publish_add_group_grid_item, parent, false);
        // The cancel control is hidden on every bind, recycled cells included, so no cell here
        // offers to remove its picture.
        view.findViewById(R.id.publish_item_group_cancel).setVisibility(View.GONE);
        XImageLoader.getInstance().displayImage(multis.get(position).getPath(),
                (ImageView) view.findViewById(R.id.publish_item_group_content));
        return view;
    }
}
