package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/** The new group's answer: the form may send again; once the group is made the form closes. */
public class SubmitSuccessListener implements Response.Listener<String> {
    private final AddGroupActivity activity;

    public SubmitSuccessListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.submitting = false;
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.finish();
        }
    }
}
