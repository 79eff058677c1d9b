/*
 * Handles the page's view.isReady bridge call by forwarding it to the WebPageCallback given to the
 * constructor. The callback is held only through a weak reference, so the bridge does not keep it
 * alive.
 */
package com.garnomex.biz.web.bridge;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.model.IBridgeContext;

/**
 * 供webview内部访问的native桥
 */
public class ViewReadyBridge {
    public static ChangeQuickRedirect adapter;

    /**
     * Weak so that a registered bridge does not keep the page callback from being collected.
     */
    private java.lang.ref.WeakReference<com.garnomex.biz.web.callback.WebPageCallback> pageRef;

    public ViewReadyBridge(com.garnomex.biz.web.callback.WebPageCallback page) {
        this.pageRef = new java.lang.ref.WeakReference(page);
    }

    @BridgeMethod("view.isReady")
    public void isReady(@BridgeContext IBridgeContext context) {
        if(PatchProxy.proxy(new Object[]{context}, this, adapter, false, 16722).isSupported) {
            return;
        }

        // Once the callback has been collected the call is ignored; in either case nothing is sent
        // back through the context.
        if (this.pageRef != null && this.pageRef.get() != null) {
            this.pageRef.get().onPageReady();
        }
    }

}
