package com.calvito.bcywebview.biz.post.cos;

import com.calvito.bcywebview.biz.post.photo.PhotoGridAdapter;

/** The cos post grid's "add" cell opens the picture picker with the pictures picked so far. */
public class StateRetryListener implements PhotoGridAdapter.AddPhotoListener {
    private final CosPostActivity activity;

    public StateRetryListener(CosPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddPhoto() {
        activity.openPhotoSelector();
    }
}
