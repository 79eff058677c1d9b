/*
 * Binds the list of picked pictures to grid cells plus a trailing add cell, working on the very
 * list it was handed. The remove button edits that list in place; the add cell only calls the
 * listener, so the screen must add the pictures and call notifyDataSetChanged itself.
 */
package com.calvito.bcywebview.biz.post.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.imageloader.XImageLoader;

import java.util.List;

/**
 * The older post screens' picture grid: the picked pictures, each with a remove button, then an
 * "add" cell that asks the screen to open the picker.
 */
public class PhotoGridAdapter extends BaseAdapter {
    public interface AddPhotoListener {
        void onAddPhoto();
    }

    private final List<PhotoModel> photos;
    private final Context context;
    private final AddPhotoListener listener;

    public PhotoGridAdapter(List<PhotoModel> photos, Context context, AddPhotoListener listener) {
        this.photos = photos;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The extra cell is the add cell: three pictures give four cells, and none gives one.
        return photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their old listeners and visibility, so each branch below resets the
        // plus sign, the remove button and the click listener.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.publish_add_group_grid_item, parent, false);
        ImageView content = view.findViewById(R.id.publish_item_group_content);
        View cancel = view.findViewById(R.id.publish_item_group_cancel);
        view.findViewById(R.id.publish_item_group_plus).setVisibility(position < photos.size() ? View.GONE : View.VISIBLE);
        if (position < photos.size()) {
            PhotoModel photo = photos.get(position);
            XImageLoader.getInstance().displayImage(photo.isHttp() ? photo.getOriginalPath() : "file://" + photo.getOriginalPath(), content);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(v -> {
                // Removes the picture from the shared list by object, then redraws so the add cell
                // moves up.
                photos.remove(photo);
                notifyDataSetChanged();
            });
            content.setOnClickListener(null);
        } else {
            content.setImageDrawable(null);
            cancel.setVisibility(View.GONE);
            content.setOnClickListener(v -> listener.onAddPhoto());
        }
        return view;
    }
}
