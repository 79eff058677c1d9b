package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a drawer row user's avatar: follows or unfollows the user. */
class DrawerAvatarListener extends FollowToggleListener {
    DrawerAvatarListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.drawerFollowMap, activity::updateDrawerButton);
    }
}
