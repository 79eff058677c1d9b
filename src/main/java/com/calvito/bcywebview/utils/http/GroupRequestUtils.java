/*
 * Sends four group requests: one fetches a group's question detail, and three follow, unfollow or
 * delete the group. Each builds a SimpleParamsRequest carrying the gid and gets a GroupV2Api or
 * ItemApi service from BCYCaller. It then passes the resulting call and the caller's callback to
 * BCYCaller.call, so results arrive only through that callback.
 */
package com.calvito.bcywebview.utils.http;

import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api;
import com.calvito.bcywebview.net.ItemApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GroupRequestUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Works for guests too: the session token is attached only when SessionManager reports a
     * login, so an anonymous request carries gid alone.
     */
    public static void getGroupQuestionDetail(String gid, BCYDataCallback<QuestionInfo> callback) {
        // When the patch proxy reports the call as supported, the method returns without sending
        // anything; every method in this class opens with the same check.
        if (PatchProxy.proxy(new Object[]{gid, callback}, null, changeQuickRedirect, true, 2130).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("gid", gid);
        if (SessionManager.getInstance().isLogin()) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.getService(GroupV2Api.class).getQuestionDetail(request), callback);
    }

    /**
     * Takes the callback first and the gid second, the reverse of getGroupQuestionDetail and
     * deleteGroup.
     */
    public static void followGroup(BCYDataCallback<Void> callback, String gid) {
        if (PatchProxy.proxy(new Object[]{callback, gid}, null, changeQuickRedirect, true, 2131).isSupported) {
            return;
        }
        // Reads the session token with no login check, so callers must already be logged in; the
        // request carries session_key, then gid.
        BCYCaller.call(BCYCaller.createService(GroupV2Api.class).follow(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("gid", gid)), callback);
    }

    public static void unfollowGroup(BCYDataCallback<Void> callback, String gid) {
        if (PatchProxy.proxy(new Object[]{callback, gid}, null, changeQuickRedirect, true, 2132).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(GroupV2Api.class).unFollow(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("gid", gid)), callback);
    }

    public static void deleteGroup(String gid, BCYDataCallback<Void> callback) {
        if (PatchProxy.proxy(new Object[]{gid, callback}, null, changeQuickRedirect, true, 2133).isSupported) {
            return;
        }
        // Same precondition as followGroup, a logged-in session, but the call goes through ItemApi
        // instead of GroupV2Api.
        BCYCaller.call(BCYCaller.getService(ItemApi.class).deleteGroupV2(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("gid", gid)), callback);
    }
}
