/*
 * Handles the answer to a series subscribe by updating the screen's own copy of the series instead
 * of reloading it, then redrawing the navigation adapter.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.utils.http.VolleyResult;
import com.garnomex.design.toast.MyToast;

import de.greenrobot.daoexample.model.NovelSet;

import org.json.JSONObject;

/** The series subscribe's answer: taken, the series counts one subscriber more (or less) and shows it; else the message. */
class CollectCallback extends VolleyResult {
    private final NoveldetailActivity activity;
    /**
     * True for a subscribe and false for an unsubscribe; it sets both the new flag and the
     * direction of the count step.
     */
    private final boolean collect;

    CollectCallback(NoveldetailActivity activity, boolean collect) {
        this.activity = activity;
        this.collect = collect;
    }

    @Override
    public void handlerResult(String data) {
        // Cleared before parsing, so even an unreadable answer lets the user try again.
        activity.collectRunning = false;
        try {
            JSONObject answer = new JSONObject(data);
            if (answer.getInt("status") == 1) {
                NovelSet set = activity.novel.getSet_data();
                set.setSubscribed(collect);
                // Example: with 10 subscribers, a subscribe makes 11 and an unsubscribe makes 9.
                set.setSubscribe_num(set.getSubscribe_num() + (collect ? 1 : -1));
                activity.navAdapter.setData(activity.novel);
            } else {
                MyToast.show(activity, answer.getString("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
