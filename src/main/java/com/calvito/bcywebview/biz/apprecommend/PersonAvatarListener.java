package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a person row user's avatar: follows or unfollows the user. */
class PersonAvatarListener extends FollowToggleListener {
    PersonAvatarListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.personFollowMap, activity::updatePersonButton);
    }
}
