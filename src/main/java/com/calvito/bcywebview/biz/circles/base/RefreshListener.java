package com.calvito.bcywebview.biz.circles.base;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.d;

/** A pull on the older tag circle page asks for the circle's detail again. */
class RefreshListener implements d {
    private final CircleActivity activity;

    RefreshListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j refreshLayout) {
        activity.loadCircleData();
        activity.sendRequests();
    }
}
