package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the intro line opens the intro editor with the loaded PayStatus in "valueone".
 */
class LineClickListener implements View.OnClickListener {
    private final RewardSettingActivity owner;

    LineClickListener(RewardSettingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.payStatus == null) {
            return;
        }
        Intent intent = new Intent(owner, ChangeRewardActivity.class);
        intent.putExtra("valueone", owner.payStatus);
        owner.startActivity(intent);
    }
}
