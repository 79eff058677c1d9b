package com.calvito.bcywebview.biz.post.cos;

import com.garnomex.commonbiz.actionbar.ActionBar;

/**
 * The bar's back hands the edited info back and closes, as the device's back does; on the cos
 * post screen it asks, as the device's back does there.
 */
public class ActionBarClickListener implements ActionBar.ActionBarListener {
    private final CosInfoActivity activity;
    private CosPostActivity postActivity;

    public ActionBarClickListener(CosInfoActivity activity) {
        this.activity = activity;
    }

    public ActionBarClickListener(CosPostActivity postActivity) {
        this.activity = null;
        this.postActivity = postActivity;
    }

    @Override
    public void onBackClick() {
        if (postActivity != null) {
            postActivity.handleBack();
            return;
        }
        activity.hideKeyboard();
        activity.saveResult();
        activity.finish();
    }

    @Override
    public void onItemClick(int id) {
    }
}
