/*
 * Feeds the picked photos to a grid as square SimpleDraweeViews, each loaded through XImageLoader
 * from its original path as a file URI. A view is reused when the grid passes one back, so its
 * size and scale type are set only once, when it is created.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvito.bcywebview.biz.photo.photoselecotor.model.PhotoModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garnomex.imageloader.XImageLoader;

import java.util.List;

/** The new group form's picked photos, one square picture each in its grid. */
public class PhotoAdapter extends BaseAdapter {
    private final List<PhotoModel> photos;
    private final Context context;

    public PhotoAdapter(List<PhotoModel> photos, Context context) {
        this.photos = photos;
        this.context = context;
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
            // The side is a quarter of the grid's width, so a width of 1080 px gives 270 px
            // squares; before layout the width is 0 and both dimensions fall back to WRAP_CONTENT.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        XImageLoader.getInstance().displayImage("file://" + getItem(position).getOriginalPath(), imageView);
        return imageView;
    }
}
