/*
 * Feeds a grid from the photo list it is given, holding that list rather than a copy, so changes
 * to it show once refresh is called. Each cell is a square, centre-cropped picture loaded from the
 * photo's local original path.
 */
package com.calvito.bcywebview.biz.write;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garnomex.imageloader.XImageLoader;

import java.util.List;

/** The writing screen's picked photos, one square picture each in its grid. */
class PhotoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference: getCount and getView read it live, so after the caller edits it, refresh
     * must run before the grid draws again.
     */
    private final List<PhotoModel> photos;

    PhotoAdapter(Context context, List<PhotoModel> photos) {
        this.context = context;
        this.photos = photos;
    }

    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // the app's image loader draws only into its drawee views
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The side is a quarter of the grid's width, e.g. 1080 px wide gives 270 px cells;
            // before layout the width is 0, so the cell falls back to wrap content.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        XImageLoader.getInstance().displayImage("file://" + getItem(position).getOriginalPath(), imageView);
        return imageView;
    }
}
