package com.garnomex.biz.event.detail.holder;

import android.view.View;

/** The copy of the order switch pinned over the list, shown once the list's own switch scrolls away. */
public class TopOrderIndicatorHolder extends OrderIndicatorHolder {

    public TopOrderIndicatorHolder(View view) {
        super(view);
        view.setVisibility(View.GONE);
    }
}
