/*
 * Holds the single loading image view of a list row, looked up once when the holder is created.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.item.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_loading_img);
    }
}
