/*
 * Drives the sort switch above a question's answers. init() marks the starting order and wires
 * both labels, so a tap selects that label and reports its code to the listener. bind() writes the
 * answer count. The loading view, the retry view and the filter bar are shown or hidden only when
 * the caller asks.
 */
package com.garnomex.biz.item.groupask.view.header;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.biz.groupdetail.listener.OnSortChangedListener;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.model.QuestionInfo;

/**
 * The answers' order switch above a group question's answers ("1" most liked first, "0" newest first) with the
 * answer count, its loading spinner and its retry line.
 */
public class FilterHeader {
    public static final String SORT_HOT = "1";
    public static final String SORT_TIME = "0";

    protected final View view;
    private final View filterBar;
    private final TextView hotView;
    private final TextView timeView;
    private final TextView countView;
    private final View loadingView;
    private final View retryView;

    public FilterHeader(View view) {
        this.view = view;
        hotView = (TextView) view.findViewById(R.id.gask_sort_like);
        timeView = (TextView) view.findViewById(R.id.gask_sort_time);
        countView = (TextView) view.findViewById(R.id.gask_answer_count);
        View bar = view.findViewById(R.id.gask_filter_bar);
        // When the layout has no separate filter bar, hideFilter() hides the whole header view
        // instead.
        filterBar = bar != null ? bar : view;
        // The loading and retry views may be absent from the layout, which is why every method
        // that touches them checks for null first.
        loadingView = view.findViewById(R.id.gask_filter_loading);
        retryView = view.findViewById(R.id.gask_filter_retry);
    }

    public View getView() {
        return view;
    }

    /**
     * The listener must be non-null, and it fires only on taps, not for the starting sort passed
     * here.
     */
    public void init(String sort, final OnSortChangedListener listener) {
        select(sort);
        // The selection changes before the listener runs, so the labels switch even if the reload
        // fails. A tap on the label that is already selected still calls the listener again.
        hotView.setOnClickListener(v -> {
            select(SORT_HOT);
            listener.onSortChanged(SORT_HOT);
        });
        timeView.setOnClickListener(v -> {
            select(SORT_TIME);
            listener.onSortChanged(SORT_TIME);
        });
    }

    public void select(String sort) {
        // Exactly one label ends up selected: a null or unknown code such as "2" selects the time
        // label.
        boolean hot = SORT_HOT.equals(sort);
        hotView.setSelected(hot);
        timeView.setSelected(!hot);
    }

    public void bind(QuestionInfo questionInfo, Context context) {
        if (questionInfo != null && questionInfo.getGroup() != null) {
            countView.setText(context.getString(R.string.gask_answer_count, questionInfo.getGroup().getPostNum()));
        }
    }

    public void setOnRetryListener(final Runnable listener) {
        if (retryView != null) {
            retryView.setOnClickListener(v -> listener.run());
        }
    }

    public void setRetryVisibility(int visibility) {
        if (retryView != null) {
            retryView.setVisibility(visibility);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideFilter() {
        filterBar.setVisibility(View.GONE);
    }
}
