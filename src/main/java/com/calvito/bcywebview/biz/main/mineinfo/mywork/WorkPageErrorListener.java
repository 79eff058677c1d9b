package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Novel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a page of written works (the caller hands this in as the request's listener): listed
 * under their months once the count is in (the count's answer lists a page that came before it); an
 * empty page is the last.
 */
class WorkPageErrorListener implements Response.Listener<String> {
    private final WriteWorkActivity owner;

    WorkPageErrorListener(WriteWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, owner)) {
            owner.isLoadingMore = false;
            owner.progressHelper.showError();
            return;
        }
        List<Novel> page = null;
        try {
            page = new Gson().fromJson(new JSONObject(response).optString("data"), new TypeToken<List<Novel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            owner.isLoadingMore = false;
            owner.progressHelper.showError();
            return;
        }
        if (page == null) {
            page = new ArrayList<>();
        }
        owner.hasNextPage = !page.isEmpty();
        owner.isLastPage = page.isEmpty();
        owner.novels = page;
        if (owner.totalCount != null) {
            owner.groupNovels(page);
            owner.refreshAdapter();
        }
    }
}
