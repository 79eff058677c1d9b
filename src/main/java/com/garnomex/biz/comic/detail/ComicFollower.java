/*
 * Sends comic follow and unfollow requests. Both methods post to the same followComic endpoint
 * with the current session token and the work id, differing only in the is_follow flag, and then
 * hand the Call and callback to BCYCaller.call.
 */
package com.garnomex.biz.comic.detail;

import com.garnomex.biz.comic.util.net.ComicApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.comic.ComicFollowResult;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ComicFollower {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void follow(String id, BCYDataCallback<ComicFollowResult> callback) {
        // If the hotfix proxy intercepts the call, the method returns before any request is built,
        // so the callback is never invoked.
        if (PatchProxy.proxy(new Object[]{id, callback}, null, changeQuickRedirect, true, 3670).isSupported) {
            return;
        }
        // The token is read from the session at each call, so a follow sent after logout or a
        // session switch carries whatever session is current at that moment.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("is_follow", true)
                .addParams("comic_work_id", id);
        BCYCaller.call(BCYCaller.getService(ComicApi.class).followComic(request), callback);
    }

    public static void unfollow(String id, BCYDataCallback<ComicFollowResult> callback) {
        if (PatchProxy.proxy(new Object[]{id, callback}, null, changeQuickRedirect, true, 3669).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("is_follow", false)
                .addParams("comic_work_id", id);
        // Reuses the followComic endpoint; only is_follow set to false distinguishes this call
        // from follow.
        BCYCaller.call(BCYCaller.getService(ComicApi.class).followComic(request), callback);
    }
}
