package com.calvito.bcywebview.base.view.pulltorefresh.creator;

import android.content.Context;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.AnimationStyle;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.Orientation;
import com.calvito.bcywebview.base.view.pulltorefresh.layout.LoadingLayout;

/** Makes the plain loading layout (arrow, spinner and label) for one end of a pull. */
public class DefaultLoadingLayoutCreator {
    public LoadingLayout create(Context context, Mode mode, Orientation orientation, AnimationStyle style) {
        return new LoadingLayout(context, mode, orientation, style);
    }
}
