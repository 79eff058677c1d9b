package com.calvito.bcywebview.biz.apprecommend;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.List;

/** The recommended writers: shown in their row of the recommended-people step. */
class WriterSuccessListener extends RecommendUsersListener {
    WriterSuccessListener(RecommendPersonActivity activity) {
        super(activity);
    }

    @Override
    List<MineInfo> list() {
        return activity.writerList;
    }

    @Override
    void show() {
        activity.populateWriters();
    }
}
