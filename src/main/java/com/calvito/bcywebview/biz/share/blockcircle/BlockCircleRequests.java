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
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void getBlockCircleList2(String str, int i, BCYDataCallback<List<DiscoverData>> bCYDataCallback) {
        if (PatchProxy.proxy(new Object[]{str, new Integer(i), bCYDataCallback}, null, changeQuickRedirect, true, 1973).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getBlockCircleList(SimpleParamsRequest.create().addParams("session_key", str).addParams("", Integer.valueOf(i))), bCYDataCallback);
    }

    public static void joinBlockCircle(String str, String str2, String str3, BCYDataCallback<String> bCYDataCallback) {
        if (PatchProxy.proxy(new Object[]{str, str2, str3, bCYDataCallback}, null, changeQuickRedirect, true, 1974).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).blockCircle(SimpleParamsRequest.create().addParams("session_key", str).addParams("", str2).addParams("type", str3)), bCYDataCallback);
    }

    public static void quitBlockCircle(String str, String str2, String str3, BCYDataCallback<String> bCYDataCallback) {
        if (PatchProxy.proxy(new Object[]{str, str2, str3, bCYDataCallback}, null, changeQuickRedirect, true, 1975).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).removeBlockCircle(SimpleParamsRequest.create().addParams("session_key", str).addParams("", str2).addParams("type", str3)), bCYDataCallback);
    }
}
