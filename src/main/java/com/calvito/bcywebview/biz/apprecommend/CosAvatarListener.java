package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a cos row user's avatar: follows or unfollows the user. */
class CosAvatarListener extends FollowToggleListener {
    CosAvatarListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.cosFollowMap, activity::updateCosButton);
    }
}
