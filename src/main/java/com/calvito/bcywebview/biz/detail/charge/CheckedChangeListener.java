package com.calvito.bcywebview.biz.detail.charge;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The agreement box: while it is ticked the pay button can be tapped, else its disabled twin shows instead.
 */
public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ChargeSelectActivity activity;

    public CheckedChangeListener(ChargeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.feedNow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        activity.feedNowDisable.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }
}
