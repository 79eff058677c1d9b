package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a writer row user's avatar: follows or unfollows the user. */
class WriterAvatarListener extends FollowToggleListener {
    WriterAvatarListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.writerFollowMap, activity::updateWriterButton);
    }
}
