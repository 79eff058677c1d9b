package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.biz.detail.action.TimelineActionLoader;

/** The owner's action on the chapter was picked: edit opens the editor, delete asks first. */
public class TimelineCallback implements TimelineActionLoader.Callback {
    private final NovelDetailActivity activity;

    public TimelineCallback(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int action) {
        if (action == TimelineActionLoader.ACTION_EDIT) {
            activity.openEditor();
        } else if (action == TimelineActionLoader.ACTION_DELETE) {
            activity.confirmDelete();
        }
    }
}
