/*
 * Keeps the two sort tabs' selected state matching a sort type string and reports taps to the
 * listener. bind fills in the answer count from the question's group. view is protected so the
 * pinned subclass reuses this behaviour on its own layout.
 */
package com.calvito.bcywebview.biz.groupdetail.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.groupdetail.GaskDetailActivity;
import com.calvito.bcywebview.biz.groupdetail.listener.OnSortChangedListener;

import de.greenrobot.daoexample.model.QuestionInfo;

/**
 * The answers' order switch above the answers (most liked or newest first) with the group's answer count.
 */
public class FilterHeaderHolder {
    protected final View view;
    private final TextView likeView;
    private final TextView timeView;
    private final TextView countView;

    public FilterHeaderHolder(View view) {
        this.view = view;
        likeView = view.findViewById(R.id.gask_sort_like);
        timeView = view.findViewById(R.id.gask_sort_time);
        countView = view.findViewById(R.id.gask_answer_count);
    }

    /**
     * A later call replaces both click handlers. A tap marks its tab before the listener hears of
     * it, and tapping the tab that is already selected still calls the listener.
     */
    public void bindSort(String sortType, final OnSortChangedListener listener) {
        setSortType(sortType);
        likeView.setOnClickListener(v -> {
            setSortType(GaskDetailActivity.SORT_BY_LIKE);
            listener.onSortChanged(GaskDetailActivity.SORT_BY_LIKE);
        });
        timeView.setOnClickListener(v -> {
            setSortType(GaskDetailActivity.SORT_BY_TIME);
            listener.onSortChanged(GaskDetailActivity.SORT_BY_TIME);
        });
    }

    public void setSortType(String sortType) {
        // Any value other than SORT_BY_LIKE, null included, selects the time tab, so exactly one
        // tab is selected at a time.
        boolean byLike = GaskDetailActivity.SORT_BY_LIKE.equals(sortType);
        likeView.setSelected(byLike);
        timeView.setSelected(!byLike);
    }

    public View getView() {
        return view;
    }

    public void bind(QuestionInfo questionInfo, Context context) {
        // Without a question or its group, the count keeps its previous text.
        if (questionInfo != null && questionInfo.getGroup() != null) {
            countView.setText(context.getString(R.string.gask_answer_count, questionInfo.getGroup().getPost_num()));
        }
    }
}
