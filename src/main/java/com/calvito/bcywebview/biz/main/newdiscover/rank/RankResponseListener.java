/*
 * Routes one ranking page by the screen's rankType. For type 153 the checked answer's "data" array
 * is parsed into Novels, tagged by addTagsToNovels, then appended; any other type is parsed into
 * Cards and appended. A refused answer reuses RankErrorListener, so loading clears and the failed
 * view shows.
 */
package com.calvito.bcywebview.biz.main.newdiscover.rank;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Card;
import de.greenrobot.daoexample.model.Novel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the ranking: novels (type 153, their work put first among their tags) or cards, by the screen's
 * type; a refused answer shows the failed view.
 */
class RankResponseListener implements Response.Listener<JSONObject> {
    private final RankActivity owner;

    RankResponseListener(RankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, owner)) {
            // Passing null works because onErrorResponse never reads its argument.
            new RankErrorListener(owner).onErrorResponse(null);
            return;
        }
        String data = response.optString("data");
        if (owner.rankType == 153) {
            List<Novel> novels = new Gson().fromJson(data, new TypeToken<List<Novel>>() {
            }.getType());
            // A null parse becomes an empty list, so both append methods always receive a list.
            novels = novels != null ? novels : new ArrayList<Novel>();
            owner.addTagsToNovels(novels);
            owner.appendNovels(novels);
        } else {
            List<Card> cards = new Gson().fromJson(data, new TypeToken<List<Card>>() {
            }.getType());
            owner.appendCards(cards != null ? cards : new ArrayList<Card>());
        }
    }
}
