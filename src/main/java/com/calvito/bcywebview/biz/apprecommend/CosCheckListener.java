package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a cos row user's tick: follows or unfollows the user. */
class CosCheckListener extends FollowToggleListener {
    CosCheckListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.cosFollowMap, activity::updateCosButton);
    }
}
