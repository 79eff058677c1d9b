package com.calvito.bcywebview.biz.post.note.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The fixed header row above an older publish screen's picture grid. */
public class HeaderHolder extends RecyclerView.ViewHolder {
    public HeaderHolder(View itemView) {
        super(itemView);
    }
}
