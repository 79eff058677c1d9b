package com.calvito.bcywebview.biz.write;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/** Without the server's recommended tags, the recently used ones are still shown. */
class SubmitErrorListener implements Response.ErrorListener {
    private final WriteTagActivity activity;

    SubmitErrorListener(WriteTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.addDiscoverTags(new ArrayList<>());
    }
}
