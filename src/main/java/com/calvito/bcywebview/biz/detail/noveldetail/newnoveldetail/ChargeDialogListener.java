package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.base.view.dialog.ChargeResultDialog;

/** The thanks for the support was closed: the chapter is asked for again, its paid part now open. */
public class ChargeDialogListener implements ChargeResultDialog.OnConfirmListener {
    private final NovelDetailActivity activity;

    public ChargeDialogListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.progressLoader.showLoading();
        activity.loadNovelDetail();
    }
}
