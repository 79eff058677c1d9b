package com.calvito.bcywebview.biz.post.cos;

import com.garnomex.commonbiz.actionbar.ActionBar;

/**
 * The bar's back hands the edited info back and closes, as the device's back does.
 */
public class ActionBarClickListener implements ActionBar.ActionBarListener {
    private final CosInfoActivity activity;

    public ActionBarClickListener(CosInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.hideKeyboard();
        activity.saveResult();
        activity.finish();
    }

    @Override
    public void onItemClick(int id) {
    }
}
