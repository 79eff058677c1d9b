/*
 * Turns taps on the two order tabs into the strings "hot" or "index" for a single listener. A tap
 * changes no selected state here; only selectHotOrder and selectIndexOrder move the highlight.
 */
package com.garnomex.biz.event.detail.holder;

import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.event.R;

/**
 * The event detail's order switch: "hot" and "index" (newest). A tap tells the listener the order tapped; the
 * screen marks the selection with selectHotOrder/selectIndexOrder once it reloads.
 */
public class OrderIndicatorHolder {

    public interface OnOrderSelectedListener {
        void onOrderSelected(String order);
    }

    protected final View view;
    private final TextView hotView;
    private final TextView indexView;
    /**
     * Null until setOnOrderSelectedListener runs, and select drops any tap made before then.
     */
    private OnOrderSelectedListener listener;

    public OrderIndicatorHolder(View view) {
        this.view = view;
        hotView = (TextView) view.findViewById(R.id.event_order_hot);
        indexView = (TextView) view.findViewById(R.id.event_order_index);
        hotView.setOnClickListener(v -> select("hot"));
        indexView.setOnClickListener(v -> select("index"));
        // The holder starts with hot marked, before any listener is attached.
        selectHotOrder();
    }

    private void select(String order) {
        if (listener != null) {
            listener.onOrderSelected(order);
        }
    }

    public View getView() {
        return view;
    }

    public void setOnOrderSelectedListener(OnOrderSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each select method sets both views, so exactly one tab stays selected.
     */
    public void selectHotOrder() {
        hotView.setSelected(true);
        indexView.setSelected(false);
    }

    public void selectIndexOrder() {
        hotView.setSelected(false);
        indexView.setSelected(true);
    }
}
