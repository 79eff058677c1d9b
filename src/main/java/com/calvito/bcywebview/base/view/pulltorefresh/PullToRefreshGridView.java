/*
 * Supplies a vertically scrolling GridView as the refreshable child of the pull-to-refresh base
 * view. createRefreshableView delegates to createGridView, which builds an over-scroll-aware grid
 * on GINGERBREAD and later and a plain grid otherwise. Both grid classes send setEmptyView to the
 * outer pull-to-refresh view and keep the grid's own empty-view handling behind
 * setEmptyViewInternal. The over-scroll grid reports each overScrollBy call to OverscrollHelper
 * along with the outer view.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.layout.ExtrasListView;

public class PullToRefreshGridView extends PullToRefreshBase
{
    protected final GridView createGridView(final Context context, final AttributeSet attrs)
    {
        final GridView gv;
        // View.overScrollBy arrives in API level 9, so older devices get the subclass that does
        // not override it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new OverScrollGridView(context, attrs);
        } else {
            gv = new BaseGridView(context, attrs);
        }

        // Every grid built here gets the same id, whichever class was chosen.
        gv.setId(R.id.gridview);

        return gv;
    }

    public PullToRefreshGridView(Context context)
    {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullToRefreshGridView(Context context, Mode mode)
    {
        super(context, mode);
    }

    public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style)
    {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs)
    {
        return createGridView(context, attrs);
    }

    class BaseGridView extends GridView
            implements ExtrasListView

    {
        public BaseGridView(Context paramContext, AttributeSet paramAttributeSet)
        {
            super(paramContext, paramAttributeSet);
        }

        @Override
        public void setEmptyView(View paramView)
        {
            // Callers that set an empty view on the grid reach the outer pull-to-refresh view
            // instead, so the grid's own empty-view method is reached only through
            // setEmptyViewInternal.
            PullToRefreshGridView.this.setEmptyView(paramView);
        }

        @Override
        public void setEmptyViewInternal(View paramView)
        {
            super.setEmptyView(paramView);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollGridView extends PullToRefreshGridView.BaseGridView
    {
            public OverScrollGridView(Context context, AttributeSet attrs)
      {
        super(context,attrs);
      }

            @Override
            protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
      {
                // The superclass runs first so normal over-scroll handling and its return value
                // are kept, and the helper only observes the deltas and scroll positions
                // afterwards.
                boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

                OverscrollHelper.onOverScroll(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

        return returnValue;
      }
    }
}
