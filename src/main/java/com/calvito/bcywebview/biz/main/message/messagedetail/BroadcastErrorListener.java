package com.calvito.bcywebview.biz.main.message.messagedetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No answer: the failed view shows (its tap retries) and the pull ends.
 */
class BroadcastErrorListener implements Response.ErrorListener {
    private final MessageBroadCastActivity owner;

    BroadcastErrorListener(MessageBroadCastActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loading = false;
        owner.progressHelper.showError();
        owner.refreshListView.onRefreshComplete();
    }
}
