package com.calvito.bcywebview.base.view.pulltorefresh.layout;

import android.view.View;

/**
 * A content view whose own setEmptyView goes to the pull-to-refresh container; the container
 * reaches the view's own empty view through setEmptyViewInternal.
 */
public interface ExtrasListView {
    void setEmptyViewInternal(View emptyView);
}
