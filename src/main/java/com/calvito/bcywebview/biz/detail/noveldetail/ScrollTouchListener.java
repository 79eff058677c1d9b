package com.calvito.bcywebview.biz.detail.noveldetail;

import android.view.MotionEvent;
import android.view.View;

/** Lets every touch through to the scroll view (the bars follow its scroll, not the touch). */
class ScrollTouchListener implements View.OnTouchListener {
    private final NoveldetailActivity activity;

    ScrollTouchListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
