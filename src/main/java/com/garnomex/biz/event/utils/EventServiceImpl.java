/*
 * Implements IEventService by showing event pages in a web view obtained from CMC. goEventDetail
 * starts the web view directly, while getEventDetailIntent returns an Intent for the caller to
 * launch. Both use the same URL from getEventUrl, so the two entry points always agree on the
 * host.
 */
package com.garnomex.biz.event.utils;

import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class EventServiceImpl implements IEventService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void goEventDetail(Context context, String id) {
        if (PatchProxy.proxy(new Object[]{context, id}, this, changeQuickRedirect, false, 4893).isSupported) {
            return;
        }
        // IWebService is looked up from CMC on each call instead of being cached.
        CMC.getService(IWebService.class).startWebView(context, getEventUrl(id));
    }

    @Override
    public Intent getEventDetailIntent(Context context, String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, id}, this, changeQuickRedirect, false, 4894);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        return CMC.getService(IWebService.class).getWebIntent(context, getEventUrl(id));
    }

    // Test environment host when BOE is enabled
    private String getEventUrl(String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 4895);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The host is chosen on every call from TTNetBOEHelper's current state, and the id is
        // concatenated as is. For example, id 42 gives .../huodong/native/42 over https, or over
        // http when the helper is enabled, and a null id appends the text "null".
        return TTNetBOEHelper.INSTANCE.isEnabled() ? ("http://boe-app.example/huodong/native/" + id)
                : ("https://app.example/huodong/native/" + id);
    }
}
