package com.calvito.bcywebview.biz.circles.base;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.d;

/** A pull on the older work circle page asks for the circle's detail again. */
class CircleRefreshListener implements d {
    private final CircleWorkActivity activity;

    CircleRefreshListener(CircleWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j refreshLayout) {
        activity.fetchCircleInfo();
        activity.sendRequests();
    }
}
