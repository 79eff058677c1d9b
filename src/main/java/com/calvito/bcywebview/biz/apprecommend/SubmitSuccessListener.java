package com.calvito.bcywebview.biz.apprecommend;

import android.view.View;

import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.lib.base.sp.SPHelper;

/**
 * The recommended-people step's follows were sent: on success the popup shows done for a moment; either way the
 * step closes and the main screen opens, with the recommendation marked shown.
 */
class SubmitSuccessListener implements Response.Listener<String> {
    private final RecommendPersonActivity activity;

    SubmitSuccessListener(RecommendPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (!ResponseChecker.isSuccess(response, activity)) {
            leave(activity);
            return;
        }
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.doneImage.setVisibility(View.VISIBLE);
        activity.descText.setText(activity.getString(R.string.done_success));
        activity.descText.postDelayed(() -> leave(activity), 500);
    }

    static void leave(RecommendPersonActivity activity) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        activity.finish();
        IntentUtils.startActivity(activity, MainActivity.class);
        SPHelper.putBoolean(activity, "bcy_showrecommend", true);
    }
}
