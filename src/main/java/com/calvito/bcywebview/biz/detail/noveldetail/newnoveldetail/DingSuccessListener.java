/*
 * Handles the like answer by flipping the novel's own have_ding flag and count, then rebinding the
 * bottom bar.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/** The like (or its taking back) was answered: on success the bottom bar shows the new count. */
public class DingSuccessListener implements Response.Listener<JSONObject> {
    private final NovelDetailActivity activity;

    public DingSuccessListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The in-flight flag clears before the check, so a refused answer also allows a new
        // request.
        activity.dingRequestInFlight = false;
        if (ResponseChecker.check(response, activity)) {
            // The new state is the opposite of the stored one, not read from the answer. For
            // example, have_ding false with ding_num "12" becomes true with "13".
            boolean liked = !activity.novel.isHave_ding();
            activity.novel.setHave_ding(liked);
            int count = Integer.parseInt(activity.novel.getDing_num()) + (liked ? 1 : -1);
            activity.novel.setDing_num(String.valueOf(count));
            activity.bottomBarPresenter.bindNovel(activity.novel);
        }
    }
}
