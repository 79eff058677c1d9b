package com.calvito.bcywebview.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.gridview.RefreshGridView;

/**
 * Pull-to-refresh around a RefreshGridView: pulled down at its top row, and tells its listener when the last
 * row comes into view.
 */
public class PullToRefreshHeaderGridView extends PullToRefreshScrollBase<RefreshGridView> {
    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RefreshGridView createRefreshableView(Context context, AttributeSet attrs) {
        RefreshGridView gridView = new RefreshGridView(context, attrs);
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
