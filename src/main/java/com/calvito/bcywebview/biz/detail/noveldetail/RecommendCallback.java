/*
 * Handles the server's answer to a recommend request. Status 1 reloads the chapter so its new
 * state shows, and any other status shows the answer's data as a toast.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.design.toast.MyToast;

import org.json.JSONObject;

/** The recommend's answer: taken, the chapter is asked again; else the server's message. */
class RecommendCallback extends VolleyResult {
    private final NoveldetailActivity activity;

    RecommendCallback(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlerResult(String data) {
        try {
            JSONObject answer = new JSONObject(data);
            if (answer.getInt("status") == 1) {
                activity.loadNovel();
            } else {
                MyToast.show(activity, answer.getString("data"));
            }
        } catch (Exception e) {
            // An answer that is not JSON, or that lacks status or data, is only logged and the
            // screen stays as it was.
            e.printStackTrace();
        }
    }
}
