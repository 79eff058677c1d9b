package com.calvito.bcywebview.biz.detail.noveldetail;

import com.android.volley.Response;
import com.garnomex.design.toast.MyToast;

import org.json.JSONObject;

/** The like's answer: taken, the chapter is asked again (its like state and count with it); else its message. */
class DingSuccessListener implements Response.Listener<JSONObject> {
    private final NoveldetailActivity activity;

    DingSuccessListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.dingRunning = false;
        if (response.optInt("status") == 1) {
            activity.loadNovel();
        } else {
            MyToast.show(activity, response.optString("msg"));
        }
    }
}
