package com.calvito.bcywebview.biz.main.home.feed.data;

import android.content.Context;

import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.lib.base.utils.BCYGson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the works under some tags (or of a content type) a page at a time, as the tree's FeedRepository.searchItems
 * does, and reads them as the older screens' feeds.
 */
public class AnswerParser {

    public AnswerParser(Context context) {
    }

    /** One page of the works under the tags; a content type id (1 to 3) narrows them, 0 does not. */
    public void requestFeeds(final FeedLoadCallback callback, ArrayList<String> tags, int page, int id) {
        FeedRepository.searchItems(tags, null, page, id, null, null, new FeedRepository.FeedCallback() {
            @Override
            public void onFeeds(List<com.garnomex.commonbiz.model.Feed> result) {
                try {
                    JSONArray feeds = new JSONArray(BCYGson.get().toJson(result));
                    callback.onSuccess(feeds, new JSONObject().put("data", feeds), feeds.length());
                } catch (JSONException e) {
                    callback.onError(e.getMessage(), -1);
                }
            }

            @Override
            public void onError(String error, int status) {
                callback.onError(error, status);
            }
        });
    }

    public List<Feed> parseFeeds(String json) {
        List<Feed> feeds = BCYGson.get().fromJson(json, new TypeToken<List<Feed>>() {
        }.getType());
        if (feeds == null) {
            return new ArrayList<>();
        }
        for (Feed feed : feeds) {
            // A feed's key is its work's id, as Feed's own conversion sets it.
            if (feed.getKey() == null && feed.getItem_detail() != null) {
                feed.setKey(feed.getItem_detail().getItem_id());
            }
        }
        return feeds;
    }

    /** The feeds of the page that the list does not hold yet. */
    public List<Feed> filterNew(List<Feed> page, List<Feed> shown) {
        List<Feed> result = new ArrayList<>();
        for (Feed feed : page) {
            if (!shown.contains(feed) && !result.contains(feed)) {
                result.add(feed);
            }
        }
        return result;
    }
}
