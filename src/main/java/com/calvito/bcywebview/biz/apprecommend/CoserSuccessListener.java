package com.calvito.bcywebview.biz.apprecommend;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.List;

/** The recommended cosers: shown in their row of the recommended-people step. */
class CoserSuccessListener extends RecommendUsersListener {
    CoserSuccessListener(RecommendPersonActivity activity) {
        super(activity);
    }

    @Override
    List<MineInfo> list() {
        return activity.cosList;
    }

    @Override
    void show() {
        activity.populateCosers();
    }
}
