package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a drawer row user's tick: follows or unfollows the user. */
class DrawerCheckListener extends FollowToggleListener {
    DrawerCheckListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.drawerFollowMap, activity::updateDrawerButton);
    }
}
