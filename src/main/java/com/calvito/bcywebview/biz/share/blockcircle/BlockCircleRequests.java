/*
 * Wraps three block-circle calls on the user API: fetching a list, joining and quitting. Each
 * method first offers its arguments to PatchProxy and returns early if a patch handles the call.
 * Otherwise it builds a SimpleParamsRequest starting with the session_key parameter, gets the
 * matching call from the BCYUserApi service, and passes that call with the caller's callback to
 * BCYCaller.call.
 */
package com.calvito.bcywebview.biz.share.blockcircle;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class BlockCircleRequests {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the method returns without sending a request.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The int is boxed for the proxy argument array and sent as the second request parameter after
     * session_key.
     */
    public static void getBlockCircleList2(String sessionKey, int i, BCYDataCallback<List<DiscoverData>> bCYDataCallback) {
        if (PatchProxy.proxy(new Object[]{sessionKey, new Integer(i), bCYDataCallback}, null, changeQuickRedirect, true, 1973).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getBlockCircleList(SimpleParamsRequest.create().addParams("session_key", sessionKey).addParams("", Integer.valueOf(i))), bCYDataCallback);
    }

    /**
     * Sends session_key, the second string and type through blockCircle; quitBlockCircle sends the
     * same three parameters through removeBlockCircle instead.
     */
    public static void joinBlockCircle(String sessionKey, String str2, String type, BCYDataCallback<String> bCYDataCallback) {
        if (PatchProxy.proxy(new Object[]{sessionKey, str2, type, bCYDataCallback}, null, changeQuickRedirect, true, 1974).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).blockCircle(SimpleParamsRequest.create().addParams("session_key", sessionKey).addParams("", str2).addParams("type", type)), bCYDataCallback);
    }

    public static void quitBlockCircle(String sessionKey, String str2, String type, BCYDataCallback<String> bCYDataCallback) {
        if (PatchProxy.proxy(new Object[]{sessionKey, str2, type, bCYDataCallback}, null, changeQuickRedirect, true, 1975).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).removeBlockCircle(SimpleParamsRequest.create().addParams("session_key", sessionKey).addParams("", str2).addParams("type", type)), bCYDataCallback);
    }
}
