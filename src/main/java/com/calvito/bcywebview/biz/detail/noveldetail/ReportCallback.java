/*
 * Shows the server's answer to a report as a toast, taking the text from the answer's data field
 * whatever its status.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.design.toast.MyToast;

import org.json.JSONObject;

/** The report's answer: the server's message. */
class ReportCallback extends VolleyResult {
    private final NoveldetailActivity activity;

    ReportCallback(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlerResult(String data) {
        try {
            MyToast.show(activity, new JSONObject(data).getString("data"));
        } catch (Exception e) {
            // An answer that is not JSON, or that has no data field, is only logged and no message
            // appears.
            e.printStackTrace();
        }
    }
}
