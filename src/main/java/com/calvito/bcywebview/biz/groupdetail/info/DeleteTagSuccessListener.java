package com.calvito.bcywebview.biz.groupdetail.info;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import com.garnomex.commonbiz.model.TagDetail;

import org.json.JSONObject;

/**
 * The answer to a tag's add (addTag hands it in under this name): the tag the server made (its id, name and cover)
 * joins the list as an editable tag, the input empties and the caller's result is brought up to date. A refused or
 * unreadable answer only ends the add.
 */
class DeleteTagSuccessListener implements Response.Listener<String> {
    private final EditTagActivity activity;

    DeleteTagSuccessListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.adding = false;
        if (!ResponseChecker.check(response, activity)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            TagDetail tag = new TagDetail();
            tag.setTag_id(data.getString("tag_id"));
            tag.setTag_name(data.getString("tag_name"));
            tag.setCover(data.optString("cover"));
            tag.setCan_edit(true);
            activity.tags.add(tag);
            activity.addTagView(tag);
            activity.tagInput.setText("");
            activity.updateFlowVisibility();
            activity.returnResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
