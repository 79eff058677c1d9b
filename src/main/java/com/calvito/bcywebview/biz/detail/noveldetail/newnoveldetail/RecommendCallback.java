package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.base.helper.action.DetailActionHelper;

/** The recommendation was answered: on success the bottom bar shows it (or its taking back). */
public class RecommendCallback implements DetailActionHelper.Callback {
    private final NovelDetailActivity activity;

    public RecommendCallback(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            activity.novel.setHave_tuijian(String.valueOf(!"true".equals(activity.novel.getHave_tuijian())));
            activity.bottomBarPresenter.bindNovel(activity.novel);
        }
    }
}
