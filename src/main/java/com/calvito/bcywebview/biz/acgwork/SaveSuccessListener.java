package com.calvito.bcywebview.biz.acgwork;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The follow changes were saved: the saving window shows it is done, and a moment later it closes with the screen,
 * whose caller reloads its list. A refusal (shown by the answer check) closes the window and keeps the screen.
 */
class SaveSuccessListener implements Response.Listener<JSONObject> {
    private final HotAcgActivity activity;

    SaveSuccessListener(HotAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!ResponseChecker.check(response, activity)) {
            activity.savePopup.dismiss();
            return;
        }
        activity.pendingBar.setVisibility(View.GONE);
        activity.doneIcon.setVisibility(View.VISIBLE);
        activity.descText.setText(R.string.done_success);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.savePopup.dismiss();
            activity.setResult(HotAcgActivity.RESULT_OK);
            activity.finish();
        }, 1200);
    }
}
