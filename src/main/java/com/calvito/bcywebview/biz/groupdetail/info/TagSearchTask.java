package com.calvito.bcywebview.biz.groupdetail.info;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import java.util.Map;

/**
 * Posts the work search off the main thread, on the app's request queue, and hands the answer's text (empty when
 * it failed) to the screen, which lists the suggestions or checks the stored work against them.
 */
class TagSearchTask extends AsyncTask<String, Void, String> {
    private final EditTagActivity activity;
    private final Map<String, String> params;
    private final boolean showDropDown;
    private final String url;

    TagSearchTask(EditTagActivity activity, Map<String, String> params, boolean showDropDown, String url) {
        this.activity = activity;
        this.params = params;
        this.showDropDown = showDropDown;
        this.url = url;
    }

    @Override
    protected String doInBackground(String... urls) {
        RequestFuture<String> future = RequestFuture.newFuture();
        RequestQueueProvider.getRequestQueue(activity)
                .add(new HttpRequest(Request.Method.POST, url, params, future, future));
        try {
            return future.get();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        activity.handleSuggestions(result, showDropDown);
    }
}
