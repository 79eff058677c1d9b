package com.garnomex.biz.item.detail.view;

import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.toast.ToastUtils;
import com.garnomex.lib.base.track.Tracker;
import com.garnomex.lib.base.track.TrackEvent;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

/**
 * Finishes a favor toggle. The local favored state changes only after the server succeeds.
 */
public class FavorCallback extends BCYDataCallback<String> {
    final      BaseAppLogActivity activity;

    FavorCallback(BaseAppLogActivity baseActivity) {
        activity = baseActivity;
    }

    public void onDataResult(String s) {
        onCollectResult(s);
    }

    public void onDataError(BCYNetError bcynet) {
        // On failure the favored state is left as it was.
        ToastUtils.show(activity, activity.getString(R.string.collect_failed));
    }

    public void onCollectResult(String s) {
        // Reads the same state that chose add or delete, so it flips that state. A "collect" event
        // is tracked only when adding.
        if (StringUtils2.isEqual(activity.item.getUser_favored(), "true")) {
            ToastUtils.show(activity, activity.getString(R.string.cancel_collect_success));
            activity.item.setUser_favored("false");
            return;
        } else {
            CollectionObject collectionobject = new CollectionObject(activity.item.getItem_id(), activity.item.getType(), activity.item.getUid(), null, "detail");
            TrackEvent trackevent = TrackEvent.create("collect").addLogObject(collectionobject);
            Tracker.track(activity, trackevent);
            ToastUtils.show(activity, activity.getString(R.string.collect_success));
            activity.item.setUser_favored("true");
            return;
        }
    }
}
