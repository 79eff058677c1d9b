/*
 * Handles the recommend answer. On status 1, the novel's have_tuijian string flips between "true"
 * and "false" and the bottom bar rebinds.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.utils.http.VolleyResult;

import org.json.JSONObject;

/** The recommendation was answered: on success the bottom bar shows it (or its taking back). */
public class RecommendCallback extends VolleyResult {
    private final NovelDetailActivity activity;

    public RecommendCallback(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlerResult(String data) {
        try {
            if (new JSONObject(data).optInt("status") == 1) {
                // Any value other than "true", null included, becomes "true".
                activity.novel.setHave_tuijian(String.valueOf(!"true".equals(activity.novel.getHave_tuijian())));
                activity.bottomBarPresenter.bindNovel(activity.novel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
