package com.garnomex.commonbiz.tag;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fills a FlowView with one tag view per item, made by createView and bound by bindView; a tap on a tag goes to
 * the click listener with its position.
 */
public abstract class TagAdapter {

    public interface OnTagClickListener {
        void onTagClick(FlowView parent, View view, int position);
    }

    private final FlowView flowView;
    private OnTagClickListener listener;

    public TagAdapter(List<?> items, FlowView flowView) {
        this.flowView = flowView;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View view = createView(flowView);
            bindView(view, items.get(i), i);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(this.flowView, v, position);
                }
            });
            flowView.addView(view);
        }
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View convertView, Object data, int position);

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }
}
