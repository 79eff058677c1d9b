package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MainWork;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of works: kept, and grouped under its months once the monthly counts are in (the counts
 * answer groups what came before it); an empty page ends the paging.
 */
class MainWorkSuccessListener implements Response.Listener<String> {
    private final MainWorkActivity owner;

    MainWorkSuccessListener(MainWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, owner)) {
            owner.isLoading = false;
            owner.loadingHelper.showError();
            return;
        }
        List<MainWork> page = null;
        try {
            page = new Gson().fromJson(new JSONObject(response).optString("data"), new TypeToken<List<MainWork>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            owner.isLoading = false;
            owner.loadingHelper.showError();
            return;
        }
        if (page == null) {
            page = new ArrayList<>();
        }
        owner.hasMore = !page.isEmpty();
        owner.works.addAll(page);
        if (owner.isCountLoaded) {
            owner.groupByMonth(page);
            owner.showWorks();
        }
    }
}
