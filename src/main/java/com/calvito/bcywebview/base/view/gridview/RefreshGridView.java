package com.calvito.bcywebview.base.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid that PullToRefreshHeaderGridView pulls: a plain GridView.
 */
public class RefreshGridView extends GridView {
    public RefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
