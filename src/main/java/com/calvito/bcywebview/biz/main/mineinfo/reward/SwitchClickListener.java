package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.view.View;

/**
 * A tap on the switch asks for the opposite open state.
 */
class SwitchClickListener implements View.OnClickListener {
    private final RewardSettingActivity owner;

    SwitchClickListener(RewardSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleSwitch();
    }
}
