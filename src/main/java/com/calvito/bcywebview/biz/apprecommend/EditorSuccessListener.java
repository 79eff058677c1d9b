package com.calvito.bcywebview.biz.apprecommend;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.List;

/** The recommended editors: shown in their row of the recommended-people step. */
class EditorSuccessListener extends RecommendUsersListener {
    EditorSuccessListener(RecommendPersonActivity activity) {
        super(activity);
    }

    @Override
    List<MineInfo> list() {
        return activity.personList;
    }

    @Override
    void show() {
        activity.populatePersons();
    }
}
