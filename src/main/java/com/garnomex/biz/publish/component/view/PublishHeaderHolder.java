/*
 * Holds a list header row's two editable areas, title and intro, looked up once from the row's
 * view so a RecyclerView adapter can reuse them when rebinding.
 */
package com.garnomex.biz.publish.component.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;

public class PublishHeaderHolder extends RecyclerView.ViewHolder {
    public ExpandFrameLayout titleView;
    public ExpandFrameLayout introView;
    public PublishHeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.publish_gask_header_title);
        introView =  itemView.findViewById(R.id.publish_gask_header_intro);
    }
}
