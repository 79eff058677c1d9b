package com.calvito.bcywebview.biz.main.mineinfo.sina;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The Weibo account is bound: the bind row hides and the friends are asked for from the first again; a refusal
 * shows the server's message (the check does) and leaves the bind row.
 */
class BindResponseListener implements Response.Listener<String> {
    private final SinaFriendsActivity owner;

    BindResponseListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, owner)) {
            owner.bindLayout.setVisibility(View.GONE);
            owner.page = 0;
            owner.offset = 0;
            owner.loadingHelper.showLoading();
            owner.initData();
        }
    }
}
