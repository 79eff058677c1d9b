/*
 * Parses the comment answer's data field with Gson into DetailComment objects and passes them to
 * the screen through deliverComments.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.commonbiz.model.DetailComment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/** The first comments: a taken answer's list goes to the screen; any other answer leaves the list as it is. */
class CommentsLoadedListener extends VolleyResult {
    private final NoveldetailActivity activity;

    CommentsLoadedListener(NoveldetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlerResult(String data) {
        try {
            JSONObject answer = new JSONObject(data);
            if (answer.getInt("status") == 1) {
                // The data field, read back as text, is parsed as a JSON array of comments. An
                // unparsable answer lands in the catch, and nothing is delivered.
                List<DetailComment> comments = new Gson().fromJson(answer.getString("data"),
                        new TypeToken<List<DetailComment>>() {
                        }.getType());
                NoveldetailActivity.deliverComments(activity, comments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
