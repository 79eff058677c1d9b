package com.garnomex.biz.circle.home;

import com.google.android.material.appbar.AppBarLayout;

/** The older circle home's header scroll: marks whether it is fully open and fades the header. */
class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    private final CircleHomeActivity activity;
    private final boolean[] collapseMark;

    AppBarOffsetListener(CircleHomeActivity activity, boolean[] collapseMark) {
        this.activity = activity;
        this.collapseMark = collapseMark;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        activity.onAppBarOffsetChanged(collapseMark, appBarLayout, verticalOffset);
    }
}
