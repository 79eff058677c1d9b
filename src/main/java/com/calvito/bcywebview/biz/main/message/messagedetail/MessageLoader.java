/*
 * Each request captures the page it asked for, so its answer is applied by that number even if
 * page has moved since. An answer to page 1 replaces the list and any other page appends. Failures
 * and unreadable answers go to the callback without touching the list. The view follows the list
 * only when an adapter is attached before the answer.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.base.callback.LoadCallback;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Message;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through one of the older message lists: load asks for the first page, loadMore for the next
 * while the last one was not empty; the messages shown are kept here and the attached adapter is
 * told of each change.
 */
class MessageLoader {
    private final Context context;
    private final LoadCallback callback;
    /**
     * Package-visible so that MessageDetailAdapter reads it directly; only this class changes it.
     */
    final List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private int page = 1;
    /**
     * Set when a page comes back empty; loadMore then sends no request.
     */
    private boolean ended;

    MessageLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    void attach(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    void load(String path) {
        // Resets paging but keeps the old messages until page 1's answer replaces them.
        page = 1;
        ended = false;
        request(path);
    }

    void loadMore(String path) {
        if (ended) {
            // No request is sent, but the callback still hears onLoadComplete.
            callback.onLoadComplete();
            return;
        }
        page++;
        request(path);
    }

    void clear() {
        messages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void request(String path) {
        // Captured so the answer is applied to the page it asked for, not to whatever page holds
        // when the answer arrives.
        final int asked = page;
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(context).getToken()));
        params.add(new HttpParam("p", String.valueOf(asked)));
        String url = "https://api.app.example/api/" + path;
        Response.Listener<String> listener = response -> onPage(asked, response);
        Response.ErrorListener errorListener = (VolleyError error) -> {
            // Undoes loadMore's increment so the next loadMore asks for the same page. For
            // example, page 3 fails, page goes back to 2, and the retry asks for 3 again. The step
            // is skipped if another request has moved page since; page 1 is never lowered.
            if (page == asked && asked > 1) {
                page--;
            }
            callback.onLoadFailed(error.getMessage());
        };
        RequestQueueProvider.getRequestQueue(context).add(
                new HttpRequest(Request.Method.POST, url, HttpUtils.toParamMap(params), listener, errorListener));
    }

    private void onPage(int asked, String response) {
        List<Message> page = null;
        String message = null;
        try {
            JSONObject json = new JSONObject(response);
            message = json.optString("message");
            // Only status 1 yields a list. Any other status, text that isn't JSON, or data that
            // Gson reads as null leaves page null.
            if (json.optInt("status") == 1) {
                page = new Gson().fromJson(json.optString("data"), new TypeToken<List<Message>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (page == null) {
            // Reported with the answer's message, which stays null when the text was not JSON.
            callback.onEmptyError(message);
            return;
        }
        // The list is cleared only once the first page has arrived, so a failed reload keeps the
        // old rows.
        if (asked == 1) {
            messages.clear();
        }
        messages.addAll(page);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // An empty page ends paging. An empty first page reports no data instead of completion,
        // while an empty later page still reports completion.
        if (page.isEmpty()) {
            ended = true;
            if (asked == 1) {
                callback.onNoMoreData();
                return;
            }
        }
        callback.onLoadComplete();
    }
}
