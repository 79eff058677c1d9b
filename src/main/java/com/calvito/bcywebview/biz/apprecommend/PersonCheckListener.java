package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a person row user's tick: follows or unfollows the user. */
class PersonCheckListener extends FollowToggleListener {
    PersonCheckListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.personFollowMap, activity::updatePersonButton);
    }
}
