package com.calvito.bcywebview.biz.topic;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The recommended topics did not come: the list under the topic stays as it was.
 */
public class RecommendErrorListener implements Response.ErrorListener {
    public RecommendErrorListener(TopicDetailActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
