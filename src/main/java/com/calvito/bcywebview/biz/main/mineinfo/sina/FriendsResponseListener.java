package com.calvito.bcywebview.biz.main.mineinfo.sina;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.SinaUser;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of the user's Weibo friends: its rows are shown and the bind row hides; an answer the server refuses (no
 * Weibo account bound) shows the bind row, whose tap starts the Weibo authorization.
 */
class FriendsResponseListener implements Response.Listener<String> {
    private final SinaFriendsActivity owner;

    FriendsResponseListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (ResponseChecker.isSuccess(response, owner)) {
                List<SinaUser> users = new Gson().fromJson(new JSONObject(response).getString("data"),
                        new TypeToken<List<SinaUser>>() {
                        }.getType());
                owner.bindLayout.setVisibility(View.GONE);
                owner.updateFriends(users);
                return;
            }
        } catch (Exception e) {
            // an answer that can't be read shows the failed view below
            owner.loading = false;
            owner.loadingHelper.showError();
            owner.refreshListView.onRefreshComplete();
            return;
        }
        owner.loading = false;
        owner.loadingHelper.hideLoading();
        owner.refreshListView.onRefreshComplete();
        owner.bindLayout.setVisibility(View.VISIBLE);
        owner.bindText.setOnClickListener(v -> owner.authorizeSina());
    }
}
