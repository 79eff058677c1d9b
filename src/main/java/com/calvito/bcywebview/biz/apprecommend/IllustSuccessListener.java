package com.calvito.bcywebview.biz.apprecommend;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.List;

/** The recommended illusts: shown in their row of the recommended-people step. */
class IllustSuccessListener extends RecommendUsersListener {
    IllustSuccessListener(RecommendPersonActivity activity) {
        super(activity);
    }

    @Override
    List<MineInfo> list() {
        return activity.drawerList;
    }

    @Override
    void show() {
        activity.populateDrawers();
    }
}
