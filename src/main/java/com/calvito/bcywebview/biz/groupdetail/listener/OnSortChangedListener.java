package com.calvito.bcywebview.biz.groupdetail.listener;

/**
 * Hears the answers' order picked on a question page: GaskDetailActivity.SORT_BY_TIME or SORT_BY_LIKE.
 */
public interface OnSortChangedListener {
    void onSortChanged(String type);
}
