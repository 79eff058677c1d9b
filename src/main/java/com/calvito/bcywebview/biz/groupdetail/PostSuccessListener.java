package com.calvito.bcywebview.biz.groupdetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

/**
 * The new group's answer: once the group is made the form closes with result 999, as its result 55 would close it,
 * since no screen for that result is named; a refused one lets the form send again.
 */
class PostSuccessListener implements Response.Listener<String> {
    private final EditGroupActivity activity;

    PostSuccessListener(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.loadingDialog.dismiss();
        if (ResponseChecker.isSuccess(response, activity)) {
            activity.setResult(999);
            activity.finish();
        } else {
            activity.postSubmitted = false;
        }
    }
}
