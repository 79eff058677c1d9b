package com.calvito.bcywebview.biz.groupdetail;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import java.util.Map;

/**
 * Posts the work lookup off the main thread, on the app's request queue, and hands the answer's text (empty when it
 * failed) to the group form, which lists the suggestions or checks the preset work against them.
 */
class SuggestionTask extends AsyncTask<String, Void, String> {
    private final EditGroupActivity activity;
    private final Map<String, String> params;
    private final boolean post;
    private final String url;

    SuggestionTask(EditGroupActivity activity, Map<String, String> params, boolean post, String url) {
        this.activity = activity;
        this.params = params;
        this.post = post;
        this.url = url;
    }

    @Override
    protected String doInBackground(String... urls) {
        RequestFuture<String> future = RequestFuture.newFuture();
        RequestQueueProvider.getRequestQueue(activity).add(new HttpRequest(Request.Method.POST, url, params, future, future));
        try {
            return future.get();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        activity.handleSuggestionResponse(result, post);
    }
}
