package com.calvito.bcywebview.biz.detail.tags;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import de.greenrobot.daoexample.model.TagDetail;

import org.json.JSONObject;

/**
 * The server added the tag (its answer gives the tag's id and name): it joins the list and the flow, the input
 * empties and the name is remembered among the recent tags of this kind.
 */
class AddTagResponseListener implements Response.Listener<String> {
    private final EditDetailTagsActivity activity;

    AddTagResponseListener(EditDetailTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            TagDetail tag = new TagDetail(data.getString("tag_id"), data.getString("tag_name"), null);
            activity.tags.add(tag);
            activity.addTagView(tag);
            activity.tagAddEdit.setText("");
            activity.saveMemoryTag(tag.getTag_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
