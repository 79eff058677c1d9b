package com.calvito.bcywebview.biz.post.cos;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The post to edit did not load: the form offers to try again. */
public class EditDataErrorListener implements Response.ErrorListener {
    private final CosEditActivity activity;

    public EditDataErrorListener(CosEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingHelper.showError();
    }
}
