package com.calvito.bcywebview.biz.Setting;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The Weibo binding's answer: once accepted the links load again and show the bound name; a refusal shows the
 * server's message (ResponseChecker).
 */
class BindSinaSuccessListener implements Response.Listener<String> {
    private final UserRelevanceActivity owner;

    BindSinaSuccessListener(UserRelevanceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, owner)) {
            owner.fetchData();
        }
    }
}
