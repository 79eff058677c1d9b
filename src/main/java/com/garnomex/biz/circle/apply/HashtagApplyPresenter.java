/*
 * Sends a new-circle application and reports the outcome both to a CircleEditView and as an
 * apply_hashtag_result event. updateCircle passes the name, intro, nickname and cover to
 * CircleFetcher.createCircle2. On success, the view's onSaved gets the returned string and the
 * event logs it as hashtag_id with success set. On error, the view's onError gets the error and
 * the event logs an empty id together with the error message.
 */
package com.garnomex.biz.circle.apply;

import com.garnomex.biz.circle.edit.CircleEditView;
import com.garnomex.biz.circle.edit.action.CircleEditAction;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.biz.circle.utils.net.ImageSize;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class HashtagApplyPresenter implements CircleEditAction {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * This may be null; both result paths check it before calling it.
     */
    private CircleEditView callback;

    public HashtagApplyPresenter(CircleEditView callback) {
        this.callback = callback;
    }

    @Override
    public void fetchCircle(long circleId) {

    }

    @Override
    public void updateCircle(String name, String intro, String nickname, ImageSize cover) {
        if (PatchProxy.proxy(new Object[]{name, intro, nickname, cover}, this, quickRedirect, false, 2521).isSupported) {
            return;
        }

        // The callback captures name, so both result paths log the same hashtag name that was
        // submitted.
        CircleFetcher.createCircle2(name, intro, nickname, cover, new BCYDataCallback<String>() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(String data) {
                // onDataResult has no PatchProxy check of its own; handleResult carries it.
                handleResult(data);
            }

            public void handleResult(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 2518).isSupported) {
                    return;
                }

                if (callback != null) {
                    callback.onSaved(data);
                }
                logApplyResult(name, data, true, "");
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 2517).isSupported) {
                    return;
                }

                // The base error handling runs before the view is told about the error and before
                // the event is logged.
                super.onDataError(error);
                if (callback != null) {
                    callback.onError(error);
                }

                logApplyResult(name, "", false, error.message);
            }
        });
    }

    /**
     * 申请话题回调埋点 apply_hashtag_result
     */
    private void logApplyResult(String hashtagName, String hashtagId, boolean success, String failReason) {

        // success is boxed as a Byte with the value 1 or 0 for the proxy call.
        if (PatchProxy.proxy(new Object[]{hashtagName, hashtagId, new Byte(success ? (byte) 1 : (byte) 0), failReason}, this, quickRedirect, false, 2520).isSupported) {
            return;
        }

        // wid is always "-1". Example: a success with id "123" logs hashtag_id "123", is_success
        // "1" and an empty fail_apply_reason.
        EventLogger.log(Event.create("apply_hashtag_result")
                .addParams("hashtag_id", hashtagId)
                .addParams("wid", "-1")
                .addParams("hashtag_name", hashtagName)
                .addParams("is_success", success ? "1" : "0")
                .addParams("fail_apply_reason", failReason));
    }
}
