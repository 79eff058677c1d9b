package com.calvito.bcywebview.biz.apprecommend;

import android.widget.ImageView;

import de.greenrobot.daoexample.model.MineInfo;

/** A tap on a writer row user's tick: follows or unfollows the user. */
class WriterCheckListener extends FollowToggleListener {
    WriterCheckListener(RecommendPersonActivity activity, ImageView tick, MineInfo info) {
        super(tick, info, activity.writerFollowMap, activity::updateWriterButton);
    }
}
