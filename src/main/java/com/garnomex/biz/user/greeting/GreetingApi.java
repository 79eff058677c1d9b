/*
 * Builds the greeting requests of the user service. Each static method fills a
 * SimpleParamsRequest, adds the current session token as session_key, takes the matching call from
 * the BCYUserApi service and hands it with the callback to BCYCaller.call. No state is kept
 * between calls, and results reach callers only through their callback. Deletion is the exception,
 * because its result is dropped. Every method first offers its arguments to the patch proxy and
 * returns at once if the proxy handles the call.
 */
package com.garnomex.biz.user.greeting;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.AskHeaderInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class GreetingApi {
    /**
     * Static methods pass null as the instance when they ask the patch proxy whether to replace
     * their body.
     */
    public static ChangeQuickRedirect quickRedirect;

    public static void getTodoList(int page, BCYDataCallback<List<Ask>> callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(page), callback}, null, quickRedirect, true, 14730).isSupported) {
            return;
        }
        // The page number travels as the string parameter p, so page 3 is sent as "3". The token
        // is read from SessionManager at call time, not cached here.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getTodoGreetings(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("p", String.valueOf(page))), callback);
    }

    public static void getGreetingList(String ouid, int p, BCYDataCallback<List<Ask>> callback) {
        if (PatchProxy.proxy(new Object[]{ouid, new Integer(p), callback}, null, quickRedirect, true, 14729).isSupported) {
            return;
        }
        // Sends the same paging parameter p as getTodoList, plus the given ouid.
        BCYCaller.call((BCYCaller.getService(BCYUserApi.class)).getGreetings(SimpleParamsRequest.create().addParams("ouid", ouid).addParams("p", String.valueOf(p)).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), callback);
    }

    public static void getGreetingIndex2(String ouid, BCYDataCallback<AskHeaderInfo> callback) {
        if (PatchProxy.proxy(new Object[]{ouid, callback}, null, quickRedirect, true, 14731).isSupported) {
            return;
        }
        // Yields a single AskHeaderInfo rather than a list, and sends no page parameter.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getGreetingIndex(SimpleParamsRequest.create().addParams("ouid", ouid).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), callback);
    }

    public static void deleteGreeting(String ua_id) {
        if (PatchProxy.proxy(new Object[]{ua_id}, null, quickRedirect, true, 14727).isSupported) {
            return;
        }
        // The callback discards the result, so callers get no success or failure signal and must
        // update their own state without waiting. ToBeGreetBackActivity removes the item right
        // after calling this.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).deleteGreetings(SimpleParamsRequest.create().addParams("ua_id", ua_id).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), new BCYDataCallback<Void>() {
            @Override
            public void onDataResult(Void data) {
                onDeleteResult(data);
            }

            public void onDeleteResult(Void data) {
            }
        });
    }

    public static void sendGreeting(String ouid, boolean anonymous, String greetingContent, BCYDataCallback<Void> callback) {
        // The boolean is boxed as Byte 1 or 0 only for the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{ouid, new Byte(anonymous ? (byte) 1 : 0), greetingContent, callback}, null, quickRedirect, true, 14725).isSupported) {
            return;
        }
        // anonymous is sent as "1" or "0", and greetingContent goes unchanged as content.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).greet(SimpleParamsRequest.create().addParams("ouid", ouid).addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("anonymous", anonymous ? "1" : "0").addParams("content", greetingContent)), callback);
    }

    public static void likeGreeting2(String ua_id, BCYDataCallback<Void> callback) {
        if (PatchProxy.proxy(new Object[]{ua_id, callback}, null, quickRedirect, true, 14732).isSupported) {
            return;
        }
        // Like and dislike send identical parameters, ua_id and the token. Only the service method
        // chosen tells them apart.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).likeGreeting(SimpleParamsRequest.create().addParams("ua_id", ua_id).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), callback);
    }

    public static void dislikeGreeting2(String ua_id, BCYDataCallback<Void> callback) {
        if (PatchProxy.proxy(new Object[]{ua_id, callback}, null, quickRedirect, true, 14728).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).dislikeGreeting(SimpleParamsRequest.create().addParams("ua_id", ua_id).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), callback);
    }

    public static void saveGreetingSetting2(String anonymous, BCYDataCallback<Void> callback) {
        if (PatchProxy.proxy(new Object[]{anonymous, callback}, null, quickRedirect, true, 14726).isSupported) {
            return;
        }
        // Unlike sendGreeting, anonymous is already a string here and is passed through without
        // conversion.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).saveGreetingSetting(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("anonymous", anonymous)), callback);
    }
}
