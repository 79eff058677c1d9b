package com.calvito.bcywebview.biz.groupdetail.holder;

import android.view.View;

/**
 * The order switch pinned under the bar once the list's own switch has scrolled away.
 */
public class FloatIndicatorHolder extends FilterHeaderHolder {

    public FloatIndicatorHolder(View view) {
        super(view);
    }
}
