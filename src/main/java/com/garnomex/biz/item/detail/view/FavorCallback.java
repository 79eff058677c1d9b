/*
 * Receives the reply to the add or remove favor request that toggleFavor sends, updating the
 * activity's item favored flag and showing a toast.
 */
package com.garnomex.biz.item.detail.view;

import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

public class FavorCallback extends BCYDataCallback<String> {
    final      BaseAppLogActivity activity;

    FavorCallback(BaseAppLogActivity baseActivity) {
        activity = baseActivity;
    }

    public void onDataResult(String s) {
        onCollectResult(s);
    }

    public void onDataError(BCYNetError bcynet) {
        MyToast.show(activity, activity.getString(R.string.collect_failed));
    }

    /**
     * The flag still holds its value from before the request: "true" means a removal succeeded, so
     * it becomes "false"; otherwise the add is logged as a collect event and the flag becomes
     * "true". On error the flag stays unchanged.
     */
    public void onCollectResult(String s) {
        if (StringUtils2.isEqual(activity.item.getUser_favored(), "true")) {
            MyToast.show(activity, activity.getString(R.string.cancel_collect_success));
            activity.item.setUser_favored("false");
            return;
        } else {
            CollectionObject collectionobject = new CollectionObject(activity.item.getItem_id(), activity.item.getType(), activity.item.getUid(), null, "detail");
            Event trackevent = Event.create("collect").addLogObj(collectionobject);
            EventLogger.log(activity, trackevent);
            MyToast.show(activity, activity.getString(R.string.collect_success));
            activity.item.setUser_favored("true");
            return;
        }
    }
}
