/*
 * A failed like request clears the screen's dingRunning flag so the like button takes taps again;
 * the user sees no message.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The like failed: the button takes taps again. */
class DingErrorListener implements Response.ErrorListener {
    private final NoveldetailActivity activity;

    DingErrorListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dingRunning = false;
    }
}
