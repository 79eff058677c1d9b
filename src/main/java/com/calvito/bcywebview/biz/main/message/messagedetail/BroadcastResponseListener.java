package com.calvito.bcywebview.biz.main.message.messagedetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MessageBroadCast;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of broadcasts: its rows are shown (an empty page marks the end) and the first page clears
 * the unread mark; an answer the check refuses or that can't be read shows the failed view.
 */
class BroadcastResponseListener implements Response.Listener<String> {
    private final MessageBroadCastActivity owner;

    BroadcastResponseListener(MessageBroadCastActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.isSuccess(response, owner)) {
                String data = new JSONObject(response).getString("data");
                List<MessageBroadCast> page = new Gson().fromJson(data,
                        new TypeToken<List<MessageBroadCast>>() {
                        }.getType());
                if (page.isEmpty()) {
                    owner.ended = true;
                }
                owner.showBroadcasts(page);
                owner.resetLoadingFlag();
                return;
            }
        } catch (Exception e) {
            // shown as a failed load below
        }
        owner.loading = false;
        owner.progressHelper.showError();
        owner.refreshListView.onRefreshComplete();
    }
}
