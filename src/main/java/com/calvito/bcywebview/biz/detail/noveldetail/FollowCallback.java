package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.design.toast.MyToast;

import org.json.JSONObject;

/**
 * The follow's answer: taken, the chapter is asked again when the follow was to read a followers-only chapter
 * (refresh), else the author shows followed; refused, the server's message; a failed request clears the loading.
 */
class FollowCallback extends VolleyResult {
    private final NoveldetailActivity activity;
    private final boolean refresh;

    FollowCallback(NoveldetailActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void handlerResult(String data) {
        try {
            JSONObject answer = new JSONObject(data);
            if (answer.getInt("status") == 1) {
                if (refresh) {
                    activity.footerAdapter.reset();
                    activity.loadNovel();
                } else {
                    activity.novel.getProfile().setFollowstate("follow");
                    activity.headerAdapter.setData(activity.novel);
                }
            } else {
                MyToast.show(activity, answer.getString("data"));
            }
        } catch (Exception e) {
            activity.loadingView.onSuccess();
        }
    }
}
