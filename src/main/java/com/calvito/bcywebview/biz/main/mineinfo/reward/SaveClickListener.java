package com.calvito.bcywebview.biz.main.mineinfo.reward;

import android.view.View;

/**
 * The intro editor's save button: sends the intro unless a send is already pending.
 */
class SaveClickListener implements View.OnClickListener {
    private final ChangeRewardActivity owner;

    SaveClickListener(ChangeRewardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.isSubmitting) {
            owner.submitIntro();
        }
    }
}
