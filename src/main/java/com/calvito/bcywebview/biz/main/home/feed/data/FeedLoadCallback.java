package com.calvito.bcywebview.biz.main.home.feed.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to a feed request of {@link AnswerParser}: the feeds as JSON with the whole answer and their count, or
 * the error with its code.
 */
public interface FeedLoadCallback {
    void onSuccess(JSONArray response, JSONObject jsonObject, int total);

    void onError(String message, int code);
}
