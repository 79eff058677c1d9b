package com.calvito.bcywebview.biz.tagwork;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The tag changes were saved: the saving window shows it is done, and a moment later it closes with the screen. A
 * refusal (shown by the answer check) closes the window and keeps the screen.
 */
class SubmitSuccessListener implements Response.Listener<JSONObject> {
    private final HotTagActivity activity;

    SubmitSuccessListener(HotTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            activity.popupWindow.dismiss();
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.doneIcon.setVisibility(View.VISIBLE);
        activity.descText.setText(R.string.done_success);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.popupWindow.dismiss();
            activity.finish();
        }, 1200);
    }
}
