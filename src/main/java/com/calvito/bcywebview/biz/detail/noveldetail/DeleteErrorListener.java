package com.calvito.bcywebview.biz.detail.noveldetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The delete could not be sent: the chapter stays, as it is. */
class DeleteErrorListener implements Response.ErrorListener {
    private final NoveldetailActivity activity;

    DeleteErrorListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
